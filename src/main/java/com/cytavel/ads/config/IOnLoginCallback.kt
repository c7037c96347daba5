package com.cytavel.ads.config

/** Told how a login the ads library asked for ended. */
interface IOnLoginCallback {
    fun onLoginSuccess()

    fun onLoginFailed()
}
