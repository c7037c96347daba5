/*
 * Declares the callback a login caller hands to the presenter: reporting hooks around the login
 * request, plus success and failure outcomes.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

interface AllLoginContract {
    /**
     * loginWithAction calls ubtBeforeLogin, then ubtAfterLogin, then succeed or failure; the
     * bind-phone codes skip both outcomes.
     */
    interface AllLoginCallback {

        /**
         * 在登录之前上报
         */
        fun ubtBeforeLogin()

        /**
         * 在登录之后上报,带一个登录结果参数
         */
        fun ubtAfterLogin(resp: HiResponse<LoginInfo>)

        /**
         * 登录成功
         */
        fun succeed(resp: HiResponse<LoginInfo>)

        /**
         * 登录失败
         */
        fun failure(resp: HiResponse<LoginInfo>)

    }


}
