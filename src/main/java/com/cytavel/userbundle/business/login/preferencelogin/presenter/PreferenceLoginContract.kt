package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract

/**
 * 偏好登录登录contract
 */
interface PreferenceLoginContract : BasePresenter {

    /** The page's context, which hands the login screen's callbacks to the presenter. */
    fun attachLoginView(context: Context?)

    /** Opens the protocol link, or the default protocol layer when none is set. */
    fun showLoginError(url: String?)

    /** The preferred account's sign-in button: [mLoginType] 4 = WeChat, 2 = Alipay. */
    fun onLoginTypeClick(loginType: String?, mLoginType: Int)

    fun clearViews()

    fun showWeChatDialog()

    fun showAlipayDialog()

    fun loadLoginProblems()

    /** The close button: the sign-in is left. */
    fun dismissDialogs()

    /** "Another number": the one-click (else SMS code) sign-in. */
    fun onProtocolClick()

    fun toggleProtocolCheck()

    /** No preferred account to offer: the one-click sign-in page instead. */
    fun startQuickLoginFlow()

    /**
     * Extends LoginContract.LoginView, so one view handles the shared login callbacks as well as
     * error and loading display.
     */
    interface PreferenceLoginView : ErrorView, LoadingView2, ErrorCallback, LoginContract.LoginView {
        fun showProtocolCheckIcon(drawable: Drawable)
        /**
         * The signature accepts an empty list of ProblemInfo entries.
         */
        fun showLoginProblems(loginProblems: MutableList<ProblemInfo>)
    }
}
