/*
 * Pairs a presenter with its view for the account type list. The presenter takes the launch intent
 * and row selections; the view shows the list and takes on the error, message, loading and
 * error-callback roles from shared interfaces.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.inter.Presenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

interface BindAccountTypeListContract : Presenter {
    fun handleIntent(intent: Intent)
    fun onAccountTypeSelected(data: UserAccountTypeBean)

    interface BindAccountTypeListView : ErrorView, MessageView, LoadingView2, ErrorCallback {
        fun showAccountTypes(list: MutableList<UserAccountTypeBean>)

    }
}
