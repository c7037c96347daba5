package com.cytavel.userbundle.business.deposit.accountnumber.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.FinishView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/** The deposit refunded to an account the user names, when the server can't return it the way it was paid. */
interface AccountNumberContract : BasePresenter {

    /** The refund page's reasons (null: none) and its canGetCard. */
    fun setReasons(reasons: ArrayList<String>?, canGetCard: Boolean)

    fun submit(name: String, number: String)

    interface View : ErrorView, LoadingView, MessageView, FinishView
}
