/*
 * Shows the wallet payment success screen. It reads the balance from the launch intent, formats it
 * into the success message and wires the bottom action to return to the app home. It also loads an
 * ad into a container. The container's listener shows or hides the ad together with its title,
 * depending on whether the ad loads.
 */
package com.cytavel.userbundle.business.wallet.walletpay

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager

class WalletPaySuccessActivity : BaseBackActivity() {

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_wallet_pay_success
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // A missing "balanceInfo" extra shows as "0", so the message is always formatted with some
        // value.
        val balance: String = intent.getStringExtra("balanceInfo") ?: "0"

        findViewById<TextView>(R.id.tvBalance).text = getString(R.string.wallet_pay_ok_message, balance)
        findViewById<TextView>(R.id.tvBottomAction).setOnClickListener {
            onBackHomeClick(it)
        }

        val adContainerView = findViewById<HBContainerAdView>(R.id.flAdContainer)
        // The listener is attached before loadAd, so the load result reaches it.
        adContainerView.setOnAdEventListener(WalletPaySuccessAdListener(adContainerView, this))
        adContainerView.loadAd()
    }

    private fun onBackHomeClick(view: View) {
        // Starts the home module with the NEW_TASK and CLEAR_TOP flags combined, then finishes
        // this screen so back does not return to it.
        ModuleManager.start(this, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        finish()
    }

    companion object

}
