/*
 * Recharge success page built on the DSL container: it supplies no LiveData, so no state or data
 * is observed, and it only loads the DSL link from its page parameters. The back key, the
 * title-bar back button and the DSL method pbClosePageAndRedirectBalancePage all route to the
 * wallet balance page with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.cytavel.platform.balance.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.view.HMUITopBarNew

/**
 * 余额充值成功页，基于通用DSL容器
 */
class RechargeSuccessActivity: CommonDSLActivity() {

    override fun getPageTitle(): String = ""

    override fun stateLiveData(): MutableLiveData<ApiState.State>? {
        return null
    }

    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {

    }
    override fun handleNativeCall(params: Map<String, Any?>) {
        // Any other method value is ignored, and calls that carry a notifier reach the base's
        // empty handleNativeCallPro.
        when (params["method"]) {
            "pbClosePageAndRedirectBalancePage" -> openWalletBalance()
        }
    }

    private fun openWalletBalance() {
        ServiceRouter
            .build(this, "/wallet_balance/v2")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .start()
    }

    override fun onRetry() {
    }

    /**
     * super is not called, so the back key opens the balance route instead of the default back
     * handling.
     */
    override fun onBackPressed() {
        openWalletBalance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener set after super.onCreate replaces the base's finish handler, and
        // loadDsl(null, null) uses the page's dslUrl parameter or shows the empty state.
        super.onCreate(savedInstanceState)

        // 自定义返回事件
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener {
            openWalletBalance()
        }

        // 请求 DSL Url
        loadDsl(null, null)
    }
}
