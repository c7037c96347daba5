package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.graphics.drawable.Drawable
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView

interface LoginProblemsContract : BasePresenter {
    /**
     * Contract for the login problems screen, which shows a list of ProblemInfo entries and an
     * icon. Both setters accept null.
     */
    interface LoginProblemsView : ErrorView, LoadingView2, ErrorCallback, LoginView.LoginPage {
        fun showProblemList(problemList: MutableList<ProblemInfo>?)
        fun setProblemIcon(icon: Drawable?)
    }
}
