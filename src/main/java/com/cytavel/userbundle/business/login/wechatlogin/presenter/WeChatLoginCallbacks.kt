/*
 * Declares the listener that a WeChat login reports to: tracking hooks around the request, then
 * success or failure with the response.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

interface WeChatLoginCallbacks {

    interface LoginResultListener {
        fun ubtBeforeLogin()

        fun ubtAfterLogin(response: HiResponse<LoginInfo>)

        fun failure(response: HiResponse<LoginInfo>)

        fun succeed(response: HiResponse<LoginInfo>)
    }
}
