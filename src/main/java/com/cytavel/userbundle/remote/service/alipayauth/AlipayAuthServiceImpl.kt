/*
 * Turns the AlipayAuthService calls into Alipay authorisation flows. startAlipayAuth asks
 * AutonymApi for an order string for the given scope and gets the answer on the main thread in
 * AuthInfoCallback. AuthInfoCallback hands that string to AliAuthAgentGrantStatus with a
 * GrantListener, which reports the final code and auth code. startAutonym instead stores its
 * callback in the shared AutonymPendingCallbacks map under a random key and opens
 * AutonymStatusActivity with that key.
 */
package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.user.service.services.alipayauth.AlipayAuthService
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo as LoginAuthInfo
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.business.autonym.listener.AutonymPendingCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class AlipayAuthServiceImpl : AlipayAuthService {

    override fun startAlipayAuth(context: Activity, certScope: CertScope, callback: (Int, AuthInfo?) -> Unit) {
        // observeOn puts AuthInfoCallback on the main thread, where the isFinishing check and the
        // SDK start then run.
        PlatformServiceLocator.instance.createService(AutonymApi::class.java)
                .submitAuth(AutonymAuthAction(certScope.str))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AuthInfoCallback(callback,context))
    }

    fun startAutonym(context: Context, subTitle: String, scope : CertScope?, callback: ((Int, AutonymInfo?) -> Unit)?) {
        // Clearing first drops any callback still waiting from an earlier call, so only the newest
        // request can be answered.
        AutonymPendingCallbacks.instance.clear()
        // The request id lets the autonym screen find this callback when it finishes
        val requestId = UUID.randomUUID().toString()
        AutonymPendingCallbacks.instance.callbacks()!![requestId] = Pair(callback, AtomicInteger(1))
        AutonymStatusActivity.start(context, Bundle().apply {
            putString("callbackKey", requestId)
            putSerializable("aliCertScope", scope)
        })
    }

    // Result codes: 0 granted, 1 activity finishing, 2 no order info or request failed, 3 grant failed
    class AuthInfoCallback(private val callback: ((Int, AuthInfo?) -> Unit)?,private val activity: Activity): ResponseSubscriber<LoginAuthInfo>(){

        override fun onApiSuccess(returnData: LoginAuthInfo?) {
            super.onApiSuccess(returnData)
            // A null body goes to the else branch and reports code 2. A non-null body of another
            // type throws ClassCastException on entry, before super.onApiSuccess.
            val authInfo = returnData
            // A null or empty infoStr is treated like a missing body: code 2, and the SDK is never
            // started.
            if (authInfo != null && !TextUtils.isEmpty(authInfo.infoStr)) {
                // Checked before the grant starts, so the SDK is never handed an Activity that is
                // already closing.
                if (activity.isFinishing){
                    callback?.invoke(1,null)
                    return
                }
                val authOrderInfo = AuthOrderInfo()
                authOrderInfo.orderInfo = authInfo.infoStr
                val aliAuthCodeManager = AliAuthAgentGrantStatus(activity)
                // No callback here; the result arrives later through GrantListener.
                aliAuthCodeManager.startGrantAuthRequest(authOrderInfo, GrantListener(activity, callback))
            } else {
                callback?.invoke(2, null)
            }
        }

        override fun onApiFailed(errorCode: Int, message: String?) {
            super.onApiFailed(errorCode, message)
            // Every API failure, whatever its errorCode, reports code 2, the same as an empty
            // response, so callers cannot tell the two apart.
            callback?.invoke(2, null)
        }

        class GrantListener(private val activity: Activity, private val callback: ((Int, AuthInfo?) -> Unit)?) : IAuthGrantListener{
            override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                // Posting to the UI thread delivers codes 0 and 3 on the same thread as codes 1
                // and 2 from the main-thread subscriber.
                activity.runOnUiThread {
                    callback?.invoke(0, AuthInfo(aliAuthResultModel.authCode))
                }
            }

            override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                activity.runOnUiThread {
                    callback?.invoke(3, null)
                }
            }
        }

    }
}
