package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity
import java.util.ArrayList

/** The new order list (one business type's orders, paged by the server). */
interface OrderContract {

    interface View2 : ErrorView {
        fun onRefreshFinished()
        fun showEmptyView()
        fun showErrorView()
        fun onLoadMoreFinished()
        fun showOrders(items: ArrayList<NewOrderEntity>)
        fun showTip(entity: TipEntity?)
        fun showNoMoreData(s: String?)
    }

    interface Presenter : BasePresenter {
        /** The first page again, replacing the list. */
        fun refresh()

        /** The next page, appended. */
        fun loadMore()

        /** The first page's orders update the ones shown (after the user comes back to the list). */
        fun reload()
    }
}
