package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

/**
 * The user's order list page (/hitch/my/order): its tabs from the server (user.ride.tripTabs) with
 * the invoice and help links, and the orders of one status (platform.user.order.list), paged.
 */
interface OrderListPresenter : BasePresenter {

    /** Where a status's orders are shown; a view that lists none leaves these empty. */
    interface View : ErrorView {
        fun finishRefresh(success: Boolean) {}
        fun finishLoadMore(success: Boolean) {}
        fun showOrders(orders: List<Order>, bottomContent: String?) {}
        fun addOrders(orders: List<Order>) {}
        fun showEmpty(bottomContent: String?) {}
        fun hideEmptyView() {}
        fun showLoadError(isEmpty: Boolean) {}
        fun setNoMoreData(noMoreData: Boolean) {}
    }

    /** The order list page: the server's tabs, each tab's orders shown by its own fragment. */
    interface OrderListView : View {
        fun showTabs(tabs: List<OrderTabInfo>)
        fun onEmptyState()
        fun setInvoiceVisible(visible: Boolean)
        fun setHelpVisible(visible: Boolean)
    }

    fun initData(status: String)
    fun doRefresh()
    fun doLoadNext()
    fun reloadCurrent()
    fun retryLoad()
    fun onItemClick(order: Order, position: Int)
    fun onItemExpose(order: Order?, position: Int)
    fun getStatusDesc(): String
    fun navigateHome()
    fun detachView()
    fun clickHelp()
    fun clickInvoice()
}
