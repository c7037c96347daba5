package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/**
 * The external-app ("sign in with the partner app") page: what its fragment asks of its presenter.
 */
interface ExternalAuthLoginContract : BasePresenter {

    fun onAttach(context: Context)

    fun handleArguments(bundle: Bundle)

    /** "Other ways to sign in": the SMS-code page. */
    fun changeLoginType()

    fun close()

    fun weChatLogin()

    fun externalLogin()

    fun aliPayLogin()

    fun phoneLogin()

    fun toggleProtocolCheck()

    fun loadLoginProblems()

    fun openAgreement()

    interface View2 : ErrorView, LoadingView2 {

        fun setProtocolCheckIcon(drawable: Drawable)

        fun showLoginProblems(loginProblems: List<ProblemInfo>)

        fun setLoginButtonEnabled(b: Boolean)

        fun finish()
    }
}
