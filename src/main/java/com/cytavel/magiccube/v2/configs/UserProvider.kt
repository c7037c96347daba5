/*
 * Host login contract covering login state, token, user ids and a login flow that reports through
 * an optional LoginCallback.
 */
package com.cytavel.magiccube.v2.configs

interface UserProvider {


    fun hasLogin(): Boolean


    fun getUserToken(): String?


    fun getUserGuid(): String?

    fun getUserNewId(): String?

    fun gotoLogin(loginCallback: LoginCallback?)

    interface LoginCallback {
        fun onLoginSuccess()
        fun onLoginFailed()
    }
}
