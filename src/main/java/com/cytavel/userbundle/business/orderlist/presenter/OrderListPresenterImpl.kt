/*
 * Runs a paged order list: on creation it fetches the page's tabs and invoice/help settings, then
 * loads a first page for a status and further pages keyed by the last order id the server
 * returned. Each request runs in a coroutine on the presenter's scope. A new first-page load
 * clears the cursor and cancels the scope's running children before it starts. The status, the
 * cursor and a running exposure counter are shared by the loaders and the tracking calls, which
 * tag each exposure and click with a position and the status's index. Item clicks open a url from
 * the order's params or go to a handler registered for its business type.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.OrderClickRegistry
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.ServiceRouter as HelloRouter
import com.cytavel.user.service.ServiceManager
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfig
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.TrackUtils
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OrderListPresenterImpl(
    context: Context,
    view: OrderListPresenter.View?) : AbstractMustLoginPresenter(context, view), OrderListPresenter {

    /**
     * Kept in a var so detachView can null it; every later use goes through view?. so calls made
     * after detaching do nothing.
     */
    var view: OrderListPresenter.View? = view

    /**
     * Paging cursor: resetPaging clears it, each non-empty page answer sets it to the server's
     * lastOrderId, and loadNextPage sends it.
     */
    private var lastOrderId: String = ""

    /**
     * Key of the shown status; initData replaces it, and loads, findStatusIndex and getStatusDesc
     * all read it.
     */
    private var status = OrderStatus.ALL_ORDER.key

    /**
     * Running position for exposure events, for example a first page of 10 orders reports 0 to 9
     * and the next page continues at 10.
     */
    private var orderIndex = 0

    /** The page's invoice link and help flag, as the tabs' answer gave them. */
    private var invoiceConfig: InvoiceConfig? = null

    /** The order list page (an OrderListView) gets the server's tabs when it is created. */
    override fun onCreate() {
        super.onCreate()
        // Only the full list page shows tabs, so other views never send this request.
        if (view !is OrderListPresenter.OrderListView) return
        coroutine.launch {
            val response = UserNetClient.create(OrderListService::class.java)
                .getOrderTabs(OrderTabsRequest())
                .awaitHiResponse(this@OrderListPresenterImpl)
            if (!response.isSuccess) return@launch
            invoiceConfig = response.data?.invoiceConfig
            // The view is read again after the request, since it may have been detached meanwhile.
            val page = view as? OrderListPresenter.OrderListView ?: return@launch
            // A null config hides both entries: invoice needs a non-empty url, help needs the flag
            // to be exactly true.
            page.setInvoiceVisible(!invoiceConfig?.invoiceUrl.isNullOrEmpty())
            page.setHelpVisible(invoiceConfig?.helpFlag == true)
            val tabs = response.data?.tabs
            if (tabs.isNullOrEmpty()) page.onEmptyState() else page.showTabs(tabs)
        }
    }

    override fun clickHelp() {
        ServiceManager.getInstance().customService.startService(context, 0)
    }

    override fun clickInvoice() {
        // Same non-empty check as the visibility rule, so a tap does nothing when there is no url.
        invoiceConfig?.invoiceUrl?.takeIf { it.isNotEmpty() }?.let {
            WebStarter.with(context).start(it).begin()
        }
    }

    // Reports an exposure for each order, numbering them across pages
    private fun appendOrders(orders: List<Order>?) {
        orders?.forEach {
            onItemExpose(it, orderIndex++)
        }
    }

    private fun loadFirstPage(status: String) {
        // Called before launching, so the request goes out with no cursor and any older load is
        // cancelled.
        resetPaging()

        coroutine.launch {
            val response = UserNetClient
                .create(OrderListService::class.java)
                .getOrderList(OrderListRequest(orderStatus = status))
                .awaitHiResponse(this@OrderListPresenterImpl)

            if (response.isSuccess) {
                view?.finishRefresh(true)
                // A null list and an empty list both take the empty branch, which clears the list
                // and shows the empty view.
                response.data.orderList.let { orders ->
                    if (orders.isNullOrEmpty()) {
                        view?.showOrders(ArrayList(), response.data.bottomContent)
                        view?.showEmpty(response.data.bottomContent)
                    } else {
                        // Restarts exposure numbering at 0 for each fresh first page.
                        orderIndex = 0
                        appendOrders(orders)
                        view?.hideEmptyView()
                        view?.showOrders(orders, response.data.bottomContent)
                        lastOrderId = response.data.lastOrderId
                    }
                }
            } else {
                // A cancelled load, for example one replaced by a newer first page, leaves the
                // error and refresh UI alone.
                if (isActive) {
                    view?.showLoadError(true)
                    view?.finishRefresh(false)
                }
            }
        }
    }

    override fun doRefresh() {
        TrackUtils.trackIfEnabled {
            UbtUtil.addPlatformClickBtn(
                "APP_我的_我的订单_全部", "APP_我的_我的订单_全部_下拉刷新", null
            )
        }
        loadFirstPage(status)
    }

    override fun onItemClick(order: Order, position: Int) {
        trackItemClick(order, position)
        try {
            // A String url wins and the return ends the method; a url of any other type falls
            // through to the handler lookup.
            if (order.businessParams?.containsKey("url") == true) {
                order.businessParams?.get("url")?.takeIf {
                    it is String
                }?.also {
                    WebStarter.with(context).start(it as String).begin()
                    return
                }
            }

            // With no handler for this business type, the click is tracked but does nothing else.
            val orderActionService =
                OrderClickRegistry.getHandlers()[order.businessType]
                    ?: return
            // A null params map becomes an empty Model, so the handler always gets a value.
            val params = order.businessParams ?: Model()
            orderActionService.onClick(context, OrderClickEvent.ITEM_CLICK, params)
        } catch (e: Exception) {
        }
    }

    private fun trackItemClick(order: Order, position: Int) {
        TrackUtils.trackIfEnabled {
            val ubtEvent = ClickButtonEvent(
                "platform", "NEW_MY_ORDER",
                "MY_ORDER_module"
            )
            // Same business info as the exposure event, with the position the caller passed in.
            ubtEvent.putBusinessInfo("order_sort", position)
            ubtEvent.putBusinessInfo("type", order.statusText)
            ubtEvent.putBusinessInfo("order_id", order.orderId)
            ubtEvent.putBusinessInfo("line", order.businessText)
            ubtEvent.putBusinessInfo("order_status", findStatusIndex())

            TrackUtils.addCryptInfo(ubtEvent)
            HiUBT.getInstance().track(ubtEvent)
        }

    }
    override fun onItemExpose(order: Order?, position: Int) {
        // Null orders are skipped without tracking.
        if (order == null) return
        TrackUtils.trackIfEnabled {
            val ubtEvent =
                ExposeEvent("platform", "NEW_MY_ORDER",
                    "MY_ORDER_module",
                    "MY_ORDER_module",
                    1)

            ubtEvent.putBusinessInfo("order_sort", position)
            ubtEvent.putBusinessInfo("type", order.statusText)
            ubtEvent.putBusinessInfo("order_id", order.orderId)
            ubtEvent.putBusinessInfo("line", order.businessText)
            ubtEvent.putBusinessInfo("order_status", findStatusIndex())

            TrackUtils.addCryptInfo(ubtEvent)
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    private fun resetPaging() {
        lastOrderId = ""
        // Cancels every running load, next-page ones included.
        coroutine.cancelChildren()

    }

    /**
     * Sends the current cursor and status; it never clears the cursor itself.
     */
    private fun loadNextPage() {
        coroutine.launch {
            val response = UserNetClient
                .create(OrderListService::class.java)
                .getOrderList(OrderListRequest(lastOrderId = lastOrderId,
                    orderStatus = status))
                .awaitHiResponse(this@OrderListPresenterImpl)

            if (response.isSuccess) {
                view?.finishLoadMore(true)
                response.data.orderList.let { orders ->
                    if (orders.isNullOrEmpty()) {
                        // An empty page ends paging and leaves the cursor as it was.
                        view?.setNoMoreData(true)
                    } else {
                        view?.setNoMoreData(false)
                        appendOrders(orders)
                        view?.addOrders(orders)
                        lastOrderId = response.data.lastOrderId
                    }
                }
            } else {
                if (isActive) {
                    view?.finishLoadMore(false)
                }
            }
        }
    }

    override fun doLoadNext() {
        TrackUtils.trackIfEnabled {
            UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_上滑加载", null)
        }
        loadNextPage()
    }

    override fun initData(status: String) {
        // Stored first so later next-page loads and tracking use this status.
        this.status = status
        TrackUtils.trackIfEnabled {
            UbtUtil.addPlatformPageView("APP_我的_我的订单_全部", null)
        }
        loadFirstPage(status)
    }

    /**
     * Index in OrderStatus.values() declaration order, or -1 when no key matches the current
     * status.
     */
    private fun findStatusIndex(): Int {
        OrderStatus.values().forEachIndexed { index, orderStatus ->
            if (orderStatus.key == status) {
                return index
            }
        }
        return -1
    }

    override fun detachView() {
        view = null
    }

    override fun navigateHome() {
        // NEW_TASK lets this start from a non-activity context; CLEAR_TOP clears activities above
        // an existing home screen.
        HelloRouter.build(context,
            "/app/home")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("bottomTab", "travel")
            .start()
    }

    override fun reloadCurrent() {
        loadFirstPage(status)
    }

    override fun retryLoad() {
        loadFirstPage(status)
    }

    /**
     * Empty both for ALL_ORDER and for a status key with no match; otherwise that status's desc.
     */
    override fun getStatusDesc(): String {
        return OrderStatus.values().find {
            it.key == status
        }?.let {
            if (it == OrderStatus.ALL_ORDER) "" else it.desc
        } ?: ""
    }
}
