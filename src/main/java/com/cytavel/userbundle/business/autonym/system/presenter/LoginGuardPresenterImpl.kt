/*
 * Opens the login screen with a true flag when the view reports the user is logged out. initData
 * does nothing. The view is held in its own nullable field, so a null view counts as logged in.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.userbundle.business.login.LoginActivity

class LoginGuardPresenterImpl (context: Context, view: LoginGuardPresenter.LoginGuardView?): LoginPresenter(context, view), LoginGuardPresenter{
    private var view: LoginGuardPresenter.LoginGuardView? = view

    override fun initData(){
    }

    override fun checkLogin() {
        // without a view there is nothing to guard, so no login is opened
        val loggedIn = view?.isLoggedIn() ?: true
        if (!loggedIn) {
            LoginActivity.start(context, true)
        }
    }

}
