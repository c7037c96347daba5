package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView

interface LoginProblemsContract : BasePresenter {

    /** The page's context: the login screen's callbacks. */
    fun attachListener(listener: Context?)

    fun restoreState(bundle: Bundle)

    /** Opens [url], or the default protocol layer when it is empty. */
    fun openUrl(url: String?)

    fun onWeChatLoginClick()

    /** The partner-app button: after its authorization is accepted. */
    fun showRetryDialog()

    /** The Alipay button: after the protocol is accepted. */
    fun onProtocolRequired()

    /** The close button. */
    fun onLoginCancelled()

    fun release()

    fun toggleProtocolCheck()

    fun onNormalLogin()

    fun loadLoginProblems()
    /**
     * Contract for the login problems screen, which shows a list of ProblemInfo entries and an
     * icon. Both setters accept null.
     */
    interface LoginProblemsView : ErrorView, LoadingView2, ErrorCallback, LoginView.LoginPage {
        fun showProblemList(problemList: MutableList<ProblemInfo>)
        fun setProblemIcon(icon: Drawable)
    }
}
