/*
 * Callback for an account auth request, which gets either the auth info or an error code with its
 * message.
 */
package com.cytavel.user.service.services.account.userinfo.api

import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo

interface AccountAuthCallback {

    fun onAuthInfo(authInfo: AccountAuthInfo)

    fun onAuthError(errorCode: Int, errorMessage: String)
}
