/*
 * Exposes a hybrid method that lets web pages get a WeChat auth code. auth_getWechatAuthCode
 * checks the call, the WeChat installation and a non-empty scope, and at the first failed check it
 * replies through jsCallbackHandler with an error code. If all checks pass, it hands appId, state
 * and scope to WechatAuthManager. The manager's callback resets the manager and sends the result
 * to the same callbackId.
 */
package com.cytavel.wechatauth.hybrid

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.wechatauth.WechatAuthManager
import com.cytavel.wechatauth.callback.AuthCallback
import com.cytavel.wechatauth.config.AuthKeys
import com.cytavel.wechatauth.c.WechatInstallChecker
import com.cytavel.wechatauth.model.UserInfo
import org.json.JSONObject

@HybridService(name = "authService/tripartite")
@Suppress("unused")
class AppAuthHybridService : BaseHybridService() {

    @HybridMethod
    fun auth_getWechatAuthCode(callProto: JsCallProto?) {
        val jsonObject = JSONObject()
        // A null callProto has no callbackId, so that error gets no reply. An empty model still
        // gets a failure reply.
        if (callProto == null || callProto.model.isNullOrEmpty()) {
            jsonObject.put(AuthKeys.errCodeKey(), AuthKeys.errCodeFailed())
            callProto?.let {
                jsCallbackHandler.callbackOk(jsonObject, it.callbackId)
            }
            return
        }

        if (!WechatInstallChecker.isPackageInstalled(activity, AuthKeys.wechatPackageName())){
            jsonObject.put(AuthKeys.errCodeKey(), AuthKeys.errCodeNotInstalled())
            jsCallbackHandler.callbackOk(jsonObject, callProto.callbackId)
            return
        }
        val bean = JSON.parseObject<UserInfo>(callProto.model, UserInfo::class.java)
        // Null fields become empty strings, so the JSON always holds all three keys that
        // WechatAuthManager reads with getString. An empty appId later falls back to the default
        // one.
        val scope: String? = if (bean.scope == null) "" else bean.scope
        val appId: String? = if (bean.appId == null) "" else bean.appId
        val state: String? = if (bean.state == null) "" else bean.state
        // Scope is the only required field: a model without a scope fails here, before WeChat is
        // called.
        if (TextUtils.isEmpty(scope)) {
            jsonObject.put(AuthKeys.errCodeKey(), AuthKeys.errCodeFailed())
            jsCallbackHandler.callbackOk(jsonObject, callProto.callbackId)
            return
        }

        jsonObject.put(AuthKeys.appIdKey(), appId)
        jsonObject.put(AuthKeys.stateKey(), state)
        jsonObject.put(AuthKeys.scopeKey(), scope)

        WechatAuthManager.authorize(activity, jsonObject, object : AuthCallback {
            override fun onResult(jsonObject: JSONObject?) {
                // reset runs before the reply, so the receiver is unregistered and the next call
                // starts clean. A null result is ignored and gets no reply.
                jsonObject?.let {
                    WechatAuthManager.reset()
                    jsCallbackHandler.callbackOk(jsonObject, callProto.callbackId)
                }
            }
        })
    }
}
