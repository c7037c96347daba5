package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/** The switch-account page's actions: add an account (login page), switch to a saved one, manage the list. */
interface SwitchAccountPresenter : BasePresenter {

    fun openLoginPage()

    fun switchAccount(loginInfo: LoginInfo?)

    fun openManageAccount()

    interface View : ErrorView, MessageView, LoadingView2 {
        fun onAddAccount()
    }
}
