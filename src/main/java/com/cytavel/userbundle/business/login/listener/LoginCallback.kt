package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/** What a login page asks of the login screen that hosts it. */
interface LoginCallback {
    fun switchLoginStrategy(strategy: LoginStrategy)

    fun onLoginBack()
}
