package com.cytavel.ads.config

/** The app's login, for ads that need a logged-in user. */
interface IOnAdsHandler {
    fun hasLogin(): Boolean

    fun gotoLogin(callback: IOnLoginCallback)
}
