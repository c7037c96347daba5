/*
 * Declares the identity-verification presenter contract and the view it drives. The view combines
 * error, message, loading and login-page roles, and it shows either a list of
 * AccountDesensitizationInfo entries with a token, an empty state or a retry prompt. The presenter
 * reads its setup from an Intent, requests a captcha for a personal number and reports a submit
 * result through a VerifyResultCallback.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView

interface IdentityVerificationContract : BasePresenter {
    interface IdentityVerificationView : ErrorView, MessageView, LoadingView2, ErrorCallback, LoginView.LoginPage {
        fun showLoading3(show: Boolean)
        fun showAccounts(accounts: MutableList<AccountDesensitizationInfo>?, token: String?)
        fun showEmpty()
        fun showRetry()
    }

    fun handleIntent(intent: Intent)

    fun showCaptcha(personalNumber: String)

    fun submit(str: String, encryptUid: String, idCardNum: String,
               nextOnListener: IdentityVerificationPresenter.VerifyResultCallback)

    fun getVerificationType(): Int

    fun setIdCardRequired(idCardRequired: Boolean)
}
