/*
 * Declares the retrieve-password screen's presenter and view pair. The presenter takes the phone,
 * captcha and password the user enters, and answers through the view with password errors, a
 * resend countdown and a success intent. The view also inherits error, loading and login-page
 * behaviour from the shared contracts.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.presenter2.LoginView

/**
 * RetrievePasswordPresenter implements these calls. requestVerificationCode must run before
 * submitRetrieveRequest, because the presenter keeps the phone from that call for later requests.
 */
interface RetrievePasswordContract: BasePresenter {
    /**
     * 密码状态
     */
    fun showPasswordStatus(password: String?)

    /**
     * 获取倒计时已走的秒数
     */
    fun getCountdownSeconds(): Int


    /**
     * 提交找回密码
     */
    fun submitRetrieveRequest(phone: String?, captcha: String?, password: String?)

    /**
     * 请求验证码
     */
    fun requestVerificationCode(phone: String?)

    interface RetrievePasswordView: ErrorView, LoadingView2, LoginView.LoginPage {

        /**
         * 找回成功
         */
        fun onRetrieveSuccess(intent: Intent)

        /**
         * 密码是否合法
         */
        fun setPasswordValid(isValid: Boolean)

        /**
         * 显示密码设置的错误信息
         */
        fun showPasswordError(msg: String)

        /**
         *重置按钮,可以进行发送
         */
        fun resetCountdownView()

        /**
         * 展示倒计时
         */
        fun showCountdown(msg: String)

    }

}
