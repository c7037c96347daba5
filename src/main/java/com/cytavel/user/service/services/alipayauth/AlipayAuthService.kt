/*
 * Starts an auth flow from an Activity for a CertScope, and hands an Int result and an AuthInfo
 * that may be null to a lambda.
 */
package com.cytavel.user.service.services.alipayauth

import android.app.Activity
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope

interface AlipayAuthService {

    companion object

    fun startAlipayAuth(activity: Activity, certScope: CertScope, callback: (authResult: Int, authInfo: AuthInfo?) -> Unit)
}
