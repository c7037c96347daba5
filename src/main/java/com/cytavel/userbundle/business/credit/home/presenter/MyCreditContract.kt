package com.cytavel.userbundle.business.credit.home.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo

/** The credit page: the score handed in, or the server's when none is. */
interface MyCreditContract : BasePresenter {

    fun loadCredit(creditInfo: NewCreditInfo?)

    fun onHistoryClick()

    fun onHelpClick()

    interface View : ErrorView {
        fun showScore(currentScore: Int, overTime: String)

        fun showNotice(notice: String, color: Int)

        fun setErrorVisible(visible: Boolean)
    }
}
