package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/** What the WeChat quick-login page asks of the login screen that hosts it. */
interface ILoginCallback {
    fun switchLoginStrategy(strategy: LoginStrategy)

    /** The user gave up signing in on that page. */
    fun onCancel()
}
