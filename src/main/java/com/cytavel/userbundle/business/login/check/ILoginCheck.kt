package com.cytavel.userbundle.business.login.check

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/** What runs once the server accepted a login: the session is kept, then the flow is told. */
interface ILoginCheck {
    fun startLogin(type: Int, loginInfo: LoginInfo?)

    fun setOnLoginFinished(onFinished: () -> Unit)

    /** The screen a login finishes on. */
    interface View
}
