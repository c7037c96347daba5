/*
 * Wraps AlipayAuthHelper so callers get plain lambdas: an empty authInfo fails at once with
 * ERROR_PARAMS, an auth code goes to onSuccess, and any result callback is turned into an error.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.platform.balance.helper.auth.AlipayAuthHelper

object AliAuthHelper {
    fun startAliAuth(context: Activity, authInfo: String?, onSuccess: (String) -> Unit, onError: (Int, String) -> Unit) {
        if (authInfo.isNullOrEmpty()) {
            onError(AliAuthErrorTypes.ERROR_PARAMS.errorCode, AliAuthErrorTypes.ERROR_PARAMS.errorMsg)
            return
        }
        AlipayAuthHelper(context, object : AlipayAuthHelper.AuthCallback {

            override fun onAuthCode(authCode: String) {
                onSuccess(authCode)
            }

            override fun onAuthResult(code: String, errorMsg: String) {
                // Code 6001 maps to ERROR_CANCEL, every other code to ERROR_OTHER; the errorMsg
                // passed in is dropped in favour of the type's own message.
                val aliAuthErrorType = when (code) {
                    "6001" -> AliAuthErrorTypes.ERROR_CANCEL
                    else -> AliAuthErrorTypes.ERROR_OTHER
                }
                onError(aliAuthErrorType.errorCode, aliAuthErrorType.errorMsg)
            }
        }).startAuth(authInfo)
    }
}
