package com.cytavel.userbundle.business.credit.history.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit

/** The credit score's history: the first page, then the next on each load-more. */
interface CreditHistoryPresenter : BasePresenter {

    fun loadCreditHistory()

    fun loadMoreCreditHistory()

    interface CreditHistoryView : ErrorView {
        fun finishLoadMore()

        fun showCreditHistory(list: List<NewCredit>)

        fun setErrorLayoutVisible(visible: Boolean)

        fun appendCreditHistory(list: List<NewCredit>)

        /** The "no more" footer, once the last page has come. */
        fun setFooterVisible(visible: Boolean)
    }
}
