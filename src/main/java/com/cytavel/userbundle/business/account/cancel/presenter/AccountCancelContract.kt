/*
 * Declares the presenter contract and View2, which groups the error, message, loading and
 * error-callback view roles that AccountCancelActivity implements and AccountCancelPresenter
 * receives.
 */
package com.cytavel.userbundle.business.account.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface AccountCancelContract : BasePresenter {
    interface View2 : ErrorView, MessageView, LoadingView2, ErrorCallback
}
