/*
 * Contract for a presenter that initialises data and checks login, and a view that reports login
 * state along with alert, error and loading support.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.contract.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.AlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2

interface LoginGuardPresenter: BasePresenter {
    fun initData()

    fun checkLogin()

    interface LoginGuardView: AlertView, ErrorView, LoadingView2, ErrorCallback {
        // LoginGuardPresenterImpl.checkLogin uses this result to decide whether to open the login
        // screen.
        fun isLoggedIn(): Boolean
    }
}
