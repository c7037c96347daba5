/*
 * Main page for binding an Alipay account. Its content comes from loadDsl with no arguments rather
 * than from server data, so both LiveData hooks return null and the data and retry callbacks are
 * empty. A page call named pbGetAlipayAuthCode runs AliAuthHelper and answers through the
 * NativeCallback it arrived with. The activity joins BindPageStack in onCreate and leaves it in
 * onDestroy.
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
 * 绑定支付宝主页面
 */
class AddAliAccountMainActivity : CommonDSLActivity() {

    override fun stateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {}

    override fun getPageTitle(): String = getString(R.string.pb_add_ali_account_main_title)

    override fun onRetry() {}

    override fun handleNativeCallPro(params: Map<String, Any?>, notifier: NativeCallback) {
        val methodName = params["method"] as? String
        // A missing or non-map params gives null at the cast. The normalized result is indexed
        // directly, so normalizeParams always returns a map.
        val methodParams = AuthResultUtil.normalizeParams(params["params"] as? Map<String, Any?>)

        // Any other method name is ignored, and notifier gets no reply.
        when (methodName) {
            "pbGetAlipayAuthCode" -> {
                goAuth(methodParams["authParams"] as? String, notifier)
            }
        }
    }

    private fun goAuth(authParam: String?, notifier: NativeCallback) {
        // authParam may be null and is passed on unchanged. Success replies with {authCode: code},
        // and failure forwards the helper's code and message.
        AliAuthHelper.startAliAuth(this, authParam, onSuccess = { authCode ->
            notifier.success(mapOf("authCode" to authCode))
        }, onError = { code, msg ->
            notifier.error(code, msg, null)
        })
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
