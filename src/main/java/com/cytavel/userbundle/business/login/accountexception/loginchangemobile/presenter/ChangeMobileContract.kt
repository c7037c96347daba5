/*
 * Declares the presenter and view contract for a screen that submits a mobile number and then a
 * rebind code, with the view combining the error, message, loading, captcha and login-page roles.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.captcha.CaptchaContract.CaptchaView
import com.cytavel.userbundle.business.login.presenter2.LoginView.LoginPage

interface ChangeMobileContract : BasePresenter {
    interface ChangeMobileView : ErrorView, MessageView, LoadingView2, ErrorCallback, CaptchaView, LoginPage {
        fun showError4(msg: String)
        fun submit()
    }

    fun getElapsedSeconds(): Int

    /**
     * Takes the launching Intent so the presenter can read its extras.
     */
    fun readIntentExtras(intent: Intent)

    fun submitPhone(mobile: String?)

    /**
     * Both mobile and code are nullable, so implementations must handle either being absent.
     */
    fun submitRebindCode(mobile: String?, code: String?)
}
