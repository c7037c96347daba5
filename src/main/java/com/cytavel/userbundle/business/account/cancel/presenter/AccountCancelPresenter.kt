/*
 * Opens, through IntentNavigator, the logoff-reason URL that LoginUtils builds from the entered
 * phone number, using the context held by the base presenter.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.userbundle.login.LoginUtils

class AccountCancelPresenter(context: Context, private val view: AccountCancelContract.View2) :
    BasePresenter(context, view),
    AccountCancelContract {

    fun submitPhone(phoneNumber: String) {
        IntentNavigator.with(context).open(
            LoginUtils.buildLogoffReasonUrl(phoneNumber, false)
        ).start()
    }
}
