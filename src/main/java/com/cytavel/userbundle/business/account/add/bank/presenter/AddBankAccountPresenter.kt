/*
 * Defines the contract between the bank card binding screen and its presenter. The screen forwards
 * agreement, protocol, intent and submit events, and the presenter drives the view through these
 * callbacks plus the inherited error, message and loading views.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.Presenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface AddBankAccountPresenter : Presenter {
    fun openAgreement()

    fun toggleProtocol()

    fun handleIntent(intent: Intent)

    /**
     * Receives the raw field text; all validation happens in the implementation.
     */
    fun submitBankAccount(bankAccount: String?)

    interface AddBankAccountView : ErrorView, MessageView, LoadingView2, ErrorCallback {
        fun setProtocolIcon(resource: Int)

        fun showUserInfo(name: String?, idCard: String?)

        fun finishAffinity()
    }
}
