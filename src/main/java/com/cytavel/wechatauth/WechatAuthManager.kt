/*
 * Starts a WeChat login request through the WeChat SDK and hands the answer back to a single
 * caller callback. authorize stores the callback in AuthCallbackHolder and calls startAuth.
 * startAuth sends the request and, on success, registers a local broadcast receiver once. That
 * receiver turns the broadcast extras into JSON and calls deliverResult, which invokes the
 * holder's callback and then clears it. reset unregisters the receiver, so the next successful
 * request registers a new one.
 */
package com.cytavel.wechatauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.wechatauth.callback.AuthCallback
import com.cytavel.wechatauth.config.AuthKeys
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

object WechatAuthManager {

    private var callback: AuthCallback? = null
    private var receiver: AuthResultReceiver? = null
    /**
     * Keeps the application context, not the caller's context, so unregistering does not depend on
     * an Activity staying alive.
     */
    private var receiverContext: Context? = null

    /**
     * Unregisters the receiver with the same context that registered it. After this, the next
     * successful startAuth registers a fresh receiver.
     */
    fun reset() {
        callback = null
        receiver?.let { r ->
            receiverContext?.let { c -> LocalBroadcastManager.getInstance(c).unregisterReceiver(r) }
        }
        receiver = null
    }

    /**
     * A null context makes this a no-op: no callback is stored and no request is sent.
     */
    fun authorize(ctx: Context?, jsonObject: JSONObject?, authCallback: AuthCallback?) {
        ctx?.let {
            this.callback = authCallback
            AuthCallbackHolder.callback = authCallback
            startAuth(it, jsonObject)
        }
    }

    private fun startAuth(context: Context?, jsonObject: JSONObject?) {
        context?.let {
            // JSONObject.getString throws JSONException when a key is absent, so callers must
            // supply all three keys, even as empty strings.
            val appId: String? = jsonObject?.getString(AuthKeys.appIdKey())
            val scope: String? = jsonObject?.getString(AuthKeys.scopeKey())
            val state: String? = jsonObject?.getString(AuthKeys.stateKey())
            // For example, an appId of "" or null falls back to AuthKeys.defaultAppId(), and scope
            // follows the same rule. An empty state is simply left off the request.
            val useAppId = if (TextUtils.isEmpty(appId)) AuthKeys.defaultAppId() else appId
            val useScope = if (TextUtils.isEmpty(scope)) AuthKeys.defaultScope() else scope
            val api: IWXAPI = WXAPIFactory.createWXAPI(it, useAppId, true)
            val req = SendAuth.Req()
            req.scope = useScope
            if (!TextUtils.isEmpty(state)) {
                req.state = state
            }
            // When sendReq returns false, the request never reached WeChat. The failure code is
            // delivered at once and no receiver is registered.
            val result = api.sendReq(req)
            if (!result) {
                jsonObject?.put(AuthKeys.errCodeKey(), AuthKeys.errCodeFailed())
                deliverResult(jsonObject)
                return
            }

            // The auth result arrives later as a local broadcast
            if (receiver == null) {
                // The receiver is registered only once and reused across requests until reset
                // clears it.
                receiver = AuthResultReceiver()
                receiverContext = it.applicationContext
                LocalBroadcastManager.getInstance(it).registerReceiver(receiver!!, IntentFilter(AuthKeys.receiverAction()))
            }
        }
    }


    /**
     * Reads the callback from the holder, not from the private field, and clears it after the
     * call, so a second broadcast finds no callback.
     */
    fun deliverResult(jsonObject: JSONObject?) {
        val authCallback = AuthCallbackHolder.callback
        authCallback?.onResult(jsonObject)
        AuthCallbackHolder.clearCallback()
    }

    private class AuthResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val jsonObject = JSONObject()
            // A missing error code becomes -1. Missing string extras become null, and
            // JSONObject.put removes the key for a null value.
            jsonObject.put(AuthKeys.errCodeExtraKey(), intent?.getIntExtra(AuthKeys.errCodeExtraKey(), -1))
            jsonObject.put(AuthKeys.codeExtraKey(), intent?.getStringExtra(AuthKeys.codeExtraKey()))
            jsonObject.put(AuthKeys.stateKey(), intent?.getStringExtra(AuthKeys.stateKey()))
            jsonObject.put(AuthKeys.countryCodeExtraKey(), intent?.getStringExtra(AuthKeys.countryCodeExtraKey()))
            jsonObject.put(AuthKeys.openIdExtraKey(), intent?.getStringExtra(AuthKeys.openIdExtraKey()))
            deliverResult(jsonObject)
        }

    }
}
