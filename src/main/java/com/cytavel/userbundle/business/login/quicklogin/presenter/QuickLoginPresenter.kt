/*
 * Declares the contract between a quick-login screen and its presenter. The presenter side takes
 * phone and captcha input, requests codes, switches between password and code login, and loads
 * problem entries. The nested view side combines error, loading and login-page roles with showing
 * an icon, a problem list and a loading state.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView

interface QuickLoginPresenter : BasePresenter {

    fun start()

    fun setContext(context: Context)

    fun restoreState(bundle: Bundle)

    fun setPhone(phone: String)

    fun onLogin(phone: String, captcha: String)

    fun maskPhone(rawPhone: String): String

    fun requestCode()

    fun checkCaptcha()

    fun showProblems()

    fun clearInput()

    fun onBackPressed()

    fun loginWithPassword()

    fun loginWithCode()

    fun loadProblems()

    /**
     * The view extends three shared bundle interfaces plus LoginView.LoginPage, so an
     * implementation must satisfy all of them alongside the three methods declared here.
     */
    interface QuickLoginView : ErrorView,
            LoadingView2,
            ErrorCallback,
            LoginView.LoginPage {

        fun showIcon(drawable: Drawable)

        fun showProblemList(problems: MutableList<ProblemInfo>)

        fun setLoading(isLoading: Boolean)

    }

}
