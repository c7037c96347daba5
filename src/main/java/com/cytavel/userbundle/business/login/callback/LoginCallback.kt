package com.cytavel.userbundle.business.login.callback

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/** What the Alipay and preference login pages ask of the login screen that hosts them. */
interface LoginCallback {
    fun requestLogin()

    fun login(strategy: LoginStrategy)
}
