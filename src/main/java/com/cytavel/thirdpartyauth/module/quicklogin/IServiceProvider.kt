package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * A carrier one-click login SDK behind a QuickLoginPlatform: set up once, then the masked phone
 * number and the login token, each reported to the listener.
 */
interface IServiceProvider<T> {
    fun init(context: Context)

    fun getPhoneInfo(listener: AuthListener<T>)

    fun getLoginToken(listener: AuthListener<T>)
}
