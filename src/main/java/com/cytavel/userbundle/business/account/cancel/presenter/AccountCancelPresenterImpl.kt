/*
 * Presenter for the account-cancel screen: it keeps the view it was given and opens the
 * cancellation web page for a phone number.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.utils.UserUtils

class AccountCancelPresenterImpl(context: Context, view: AccountCancelPresenter.View) : AbstractPresenter(context, view), AccountCancelPresenter {
    val view: AccountCancelPresenter.View

    override fun openCancelAccountPage(phoneNumber: String) {
        // Builds the cancel URL from the phone number and starts it with the presenter's context.
        WebStarter.with(context).url(UserUtils.getAccountCancelUrl(phoneNumber, false)).start()
    }

    init {
        this.view = view
    }
}
