/*
 * Shows the wallet settings screen with a pay row that opens WithholdActivity and a deposit row
 * whose text and click action depend on a url fetched from WalletService. init looks up the views,
 * wires the pay row and starts loadDepositData. That request runs on the IO dispatcher, switches
 * to the main thread and passes the url, or "" when anything is missing, to updateDepositView. The
 * lifecycle overrides wrap their super calls in LaunchManager and PageManger trace calls.
 */
package com.cytavel.userbundle.business.wallet.homev2.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.networking.http.core.await
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity
import com.cytavel.userbundle.network.ApiServiceLocator
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletSettingActivity : BaseBackActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WalletSettingActivity::class.java))
        }
    }

    /**
     * Assigned only in init; updateDepositView dereferences the deposit layout and text with !!,
     * so it must not run before init has looked them up.
     */
    var paySettingLayout: LinearLayout? = null
    var depositSettingLayout: LinearLayout? = null
    var depositSettingText: TextView? = null

    override fun getContentView(): Int {
        return R.layout.user_wallet_activity_setting
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun getTopBarResid(): Int {
        return R.id.top_bar
    }

    fun onReserved() {

    }

    override fun init() {
        super.init()
        // The ButterKnife unbinder is handed to the base class, while the views below are still
        // found by hand with findViewById.
        setUnbinder(ButterKnife.bind(this))

        paySettingLayout = findViewById(R.id.pay_setting_ll)
        depositSettingLayout = findViewById(R.id.deposit_setting_ll)
        depositSettingText = findViewById(R.id.deposit_setting_tv)
        // Placed after the three lookups because the fetched result ends in updateDepositView,
        // which needs these views to be non-null.
        loadDepositData()
        topBar.setTitle(R.string.user_str_wallet_setting)

        paySettingLayout?.setOnClickListener {
            openWithhold()
        }
    }

    private fun openWithhold() {
        WithholdActivity.start(this)
    }

    /**
     * Both branches make the row visible; only the text and click differ. For null or "" it shows
     * str_deposited and a click shows a toast; for a non-empty url the text is cleared and a click
     * passes the url to openWebPage.
     */
    private fun updateDepositView(url: String?) {
        if (TextUtils.isEmpty(url)) {
            depositSettingLayout!!.visibility = View.VISIBLE
            depositSettingText!!.text = resources.getString(R.string.str_deposited)
            depositSettingLayout!!.setOnClickListener {
                HMUIToast.toast(this, resources.getString(R.string.ndxy_score))
            }
        } else {
            depositSettingLayout!!.visibility = View.VISIBLE
            depositSettingText!!.text = ""
            depositSettingLayout!!.setOnClickListener {
                openWebPage(url)
            }
        }
    }

    private fun loadDepositData() {
        coroutine.launch(Dispatchers.IO) {
            ApiServiceLocator.getService(WalletService::class.java)
                .getWalletSettingDeposit(WalletSettingDepositRequest())
                .await(showError = true)
                .let { result ->
                    withContext(Dispatchers.Main) {
                        // Touching views requires the main thread, hence the switch before
                        // updating the deposit row.
                        result.data.apply {
                            // A failed result, null data or empty url all fall back to "". For
                            // example, isSuccess true with data.url null still takes the else
                            // branch.
                            if (result.isSuccess && this != null && !TextUtils.isEmpty(this.url)) {
                                updateDepositView(this.url)
                            } else {
                                updateDepositView("")
                            }

                        }
                    }
                }
        }
    }

    private fun openWebPage(url: String?) {
        // Any exception from opening the page is logged and swallowed, so a bad url cannot crash
        // the click handler.
        try {
            ImageLoader.with(this).load(url).open()
        } catch (e: Exception) {
            Log.e("WalletSettingActivity", "Failed to open deposit page", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace calls are placed before and after super.onCreate so the traced span covers the
        // base class's work; the other lifecycle overrides follow the same pattern.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
