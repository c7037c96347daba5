package com.cytavel.userbundle.business.login.presenter

import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/** The login screen's presenter: which sign-in page it shows and the one-tap sign-ins it starts. */
interface LoginContract : BasePresenter {
    fun handleIntent(intent: Intent)

    fun switchStrategy(curLoginStrategy: LoginStrategy)

    fun onCancelLogin()

    fun loginWithAuthUri(fullUriString: String?)

    fun loginAlipayEasy(isAlEasyLogin: Boolean)

    fun loginWeChatEasy(isWeChatEasyLogin: Boolean)

    fun launchExternalAuth(isEasyLogin: Boolean)

    interface View : ErrorView, MessageView, LoadingView, LoadingView2 {
        /** "switchAccount" when the screen was opened to add another account. */
        fun getPageType(): String?

        /** Shows a page of this class in the screen and hands it back. */
        fun createFragment(fragmentClass: Class<out Fragment>): Fragment?

        fun finish()
    }
}
