/*
 * Activity that asks the recharge-switch service which recharge flow to use, opens that flow, and
 * then closes itself. init shows loading and subscribes on the main thread. On success it opens
 * ActivityNavigator.startRecharge when newSystem is true and WalletPayActivity otherwise. A
 * failure or login problem only hides loading and finishes. Each handled path ends in finish.
 */
package com.cytavel.userbundle.remote.service.pay

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity
import com.cytavel.userbundle.navigation.ActivityNavigator
import com.cytavel.userbundle.network.ApiServiceLocator
import com.cytavel.userbundle.remote.service.pay.model.RechargeSwitchService
import com.cytavel.userbundle.remote.service.pay.model.SwitchRequest
import com.cytavel.userbundle.remote.service.pay.model.SwitchResponse
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 用户点击充值按钮可走这个类来判断把用户引导到新老充值页
 */
class RechargeTempActivity : BaseActivity() {

    companion object {
        /**
         * Starts the routing activity with no extras, since the switch request needs no input from
         * the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RechargeTempActivity::class.java))
        }
    }

    override fun getContentView(): Int = 0

    override fun init() {
        super.init()
        showLoading()
        // Results are delivered on the main thread, so the loading view and the navigation calls
        // run on the UI thread.
        ApiServiceLocator.create(RechargeSwitchService::class.java)
            .getRechargeSwitch(SwitchRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<SwitchResponse>() {

                // No target is opened here; the activity only closes.
                override fun notLoginOrTokenInvalid() {
                    hideLoading()
                    finish()
                }

                override fun onApiSuccess(response: SwitchResponse?) {
                    handleSwitch(response)
                }

                private fun handleSwitch(response: SwitchResponse?) {
                    // The response can arrive after the screen was closed; returning early avoids
                    // starting activities from a finishing or destroyed one.
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    hideLoading()
                    // For a null response, or newSystem false or null, the else branch opens
                    // WalletPayActivity.
                    if (response?.newSystem == true) {
                        ActivityNavigator.startRecharge(this@RechargeTempActivity)
                    } else {
                        WalletPayActivity.start(this@RechargeTempActivity)
                    }
                    // Finishing after the target starts removes this screen from the back stack,
                    // so pressing Back skips it.
                    finish()
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    hideLoading()
                    finish()
                }

            })
    }

    /**
     * Transitions are disabled because this screen only exists until the switch answer arrives.
     */
    override fun hasTransition(): Boolean {
        return false
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }
}
