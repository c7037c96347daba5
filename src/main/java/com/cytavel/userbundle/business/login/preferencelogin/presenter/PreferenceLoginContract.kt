package com.cytavel.userbundle.business.login.preferencelogin.presenter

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
    /**
     * Extends LoginContract.LoginView, so one view handles the shared login callbacks as well as
     * error and loading display.
     */
    interface PreferenceLoginView : ErrorView, LoadingView2, ErrorCallback, LoginContract.LoginView {
        fun setLogo(drawable: Drawable)
        /**
         * The signature accepts an empty list of ProblemInfo entries.
         */
        fun showProblems(problems: MutableList<ProblemInfo>)
    }
}
