/*
 * Confirmation page for a bound Alipay account. It is built by loadDsl without arguments, so it
 * exposes no LiveData and ignores server data and retries. It registers with BindPageStack for its
 * lifetime and handles two reply-less page calls.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.rentcar.R

/**
 * 绑定支付宝确认
 */
class AliAccountInfoConfirmActivity : CommonDSLActivity() {

    override fun stateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {
    }

    override fun getPageTitle(): String = getString(R.string.pb_ali_account_info_confirm_title)

    override fun onRetry() {}

    override fun handleNativeCall(params: Map<String, Any?>) {
        val methodName = params["method"] as? String

        when (methodName) {
            "pbBackToWithdrawPage" -> {
                // Leaves closing to BindPageStack instead of finishing only this page.
                BindPageStack.closeAllPages()
            }

            "pbGoBack" -> {
                // Only this activity finishes, and onDestroy then removes it from BindPageStack.
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
        BindPageStack.pushPage(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindPageStack.removePage(this)
    }

}
