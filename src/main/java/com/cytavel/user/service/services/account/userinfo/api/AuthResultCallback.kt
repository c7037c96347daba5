/*
 * Callback that reports auth errors, or whether the user is now logged in.
 */
package com.cytavel.user.service.services.account.userinfo.api

interface AuthResultCallback {

    fun onAuthError(errorCode: Int, errorMessage: String)

    fun onAuthStateChanged(isLogin: Boolean)
}
