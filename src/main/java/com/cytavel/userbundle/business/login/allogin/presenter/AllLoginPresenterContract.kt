package com.cytavel.userbundle.business.login.allogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView.LoginPage

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter

interface AllLoginPresenterContract : BasePresenter {

    /** The page's context: the login screen's callbacks. */
    fun attachLoginCallback(context: Context?)

    fun readFromBundle(bundle: Bundle)

    /** Opens [url], or the default protocol layer when it is empty. */
    fun openUrlOrDefault(url: String?)

    /** The Alipay sign-in button: after the protocol is accepted. */
    fun showAgreementDialog()

    /** The partner-app button: after its authorization is accepted. */
    fun showAlipayDialog()

    fun showWechatDialog()

    /** The close button. */
    fun onLoginRequested()

    fun clearViews()

    fun toggleProtocolCheck()

    /** "Other ways": one-click on the Alipay page, else the SMS-code page. */
    fun loginWithStrategy()

    fun loadLoginProblems()

    /**
     * One view carries the error, loading and login-page roles.
     */
    interface AllLoginView : ErrorView, LoadingView2, ErrorCallback, LoginPage {

        /**
         * Returns Boolean?, so callers must handle null apart from true and false.
         */
        fun isProblemShown(): Boolean?
        fun showProblemList(problems: List<ProblemInfo>)
        fun showProblemIcon(drawable: Drawable)
    }
}
