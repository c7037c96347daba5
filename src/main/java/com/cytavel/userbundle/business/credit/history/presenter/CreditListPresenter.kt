package com.cytavel.userbundle.business.credit.history.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem

/** The credit records, all of them or the deductions only; the first page, then the next on demand. */
interface CreditListPresenter : BasePresenter {

    fun loadCreditList(all: Boolean)

    fun loadMoreCreditList()

    interface CreditListView : ErrorView {
        fun showCreditList(creditItemList: List<CreditItem>)

        fun setEmptyVisible(visible: Boolean)

        fun appendCreditList(creditItemList: List<CreditItem>)

        /** The "load more" row, while more pages remain. */
        fun setLoadMoreVisible(visible: Boolean)
    }
}
