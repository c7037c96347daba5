/*
 * Page for binding an Alipay account by hand. Its content comes from loadDsl with no arguments, so
 * the LiveData hooks return null and the data and retry callbacks do nothing. Calls that need an
 * answer go through handleNativeCallPro, which runs AliAuthHelper and replies through the
 * NativeCallback. The call pbBackToWithdrawPage goes through the reply-less handleNativeCall
 * instead. The activity is pushed onto BindPageStack in onCreate and removed in onDestroy.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.platform.balance.helper.AliAuthHelper
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.rentcar.R

/**
 * 手动绑定支付宝页面
 */
class AddAliAccountManualActivity : CommonDSLActivity() {

    override fun stateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {}

    override fun getPageTitle(): String = getString(R.string.pb_add_ali_account_manual_title)

    override fun onRetry() {}

    override fun handleNativeCallPro(params: Map<String, Any?>, notifier: NativeCallback) {
        val methodName = params["method"] as? String
        val methodParams = AuthResultUtil.normalizeParams(params["params"] as? Map<String, Any?>)

        // Unmatched method names send nothing back to notifier.
        when (methodName) {
            "pbGetAlipayAuthCode" -> {
                goAuth(methodParams["authParams"] as? String, notifier)
            }
        }
    }

    private fun goAuth(authParam: String?, notifier: NativeCallback) {
        // Success sends {authCode: code}; failure passes the helper's code and message with null
        // extra data.
        AliAuthHelper.startAliAuth(this, authParam, onSuccess = { authCode ->
            notifier.success(mapOf("authCode" to authCode))
        }, onError = { code, msg ->
            notifier.error(code, msg, null)
        })
    }

    override fun handleNativeCall(params: Map<String, Any?>) {
        val methodName = params["method"] as? String

        when (methodName) {
            "pbBackToWithdrawPage" -> {
                // Leaves closing to BindPageStack instead of calling finish on this activity
                // alone.
                BindPageStack.closeAllPages()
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
