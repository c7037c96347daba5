package com.cytavel.userbundle.business.login.allogin.presenter

import android.graphics.drawable.Drawable

import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView.LoginPage

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter

interface AllLoginPresenterContract : BasePresenter {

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
