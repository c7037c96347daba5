package com.cytavel.business.order.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.business.order.net.OrderApi
import com.cytavel.business.order.net.ServiceLocator
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Pages one business type's orders (tradeplatform.orderlist.query). The type is the list page's
 * "type" argument, as the fragment reads it. A refresh starts again at page 1; each page moves
 * pageNo on and carries the server's offset and cold-data flag to the next request.
 */
class OrderPresenter(context: Context, private val view: OrderContract.View2) :
        AbstractMustLoginPresenter(context, view), OrderContract.Presenter {

    private val orders = NewOrderListEntity()

    private val bizType: String
        get() = (view as? Fragment)?.arguments?.getString("type") ?: ""

    private suspend fun request(pageNo: Int, getColdData: Boolean, offset: String?): HiResponse<NewOrderListEntity> =
            ServiceLocator.get(OrderApi::class.java)
                    .getOrderList(OrderListApi(bizType, pageNo, getColdData, offset))
                    .awaitHiResponse(this)

    override fun refresh() {
        coroutine.launch {
            val response = request(1, false, "")
            view.onRefreshFinished()
            val page = response.data
            if (!response.isSuccess || page == null) {
                view.showErrorView()
                return@launch
            }
            orders.clear()
            orders.updateFromNet(page)
            orders.offset = page.offset
            view.showTip(page.tip)
            val items = orders.data
            if (items.isNullOrEmpty()) {
                view.showEmptyView()
                return@launch
            }
            view.showOrders(items)
            if (orders.isLoadEnd()) view.showNoMoreData(orders.endDesc)
        }
    }

    override fun loadMore() {
        if (orders.isLoadEnd()) {
            view.onLoadMoreFinished()
            view.showNoMoreData(orders.endDesc)
            return
        }
        coroutine.launch {
            val response = request(orders.pageNo, orders.getColdData, orders.offset)
            val page = response.data
            if (response.isSuccess && page != null) {
                orders.updateFromNet(page)
                orders.offset = page.offset
                orders.data?.let { view.showOrders(it) }
            }
            view.onLoadMoreFinished()
            if (orders.isLoadEnd()) view.showNoMoreData(orders.endDesc)
        }
    }

    override fun reload() {
        coroutine.launch {
            val response = request(1, false, "")
            val top = response.data?.data
            if (response.isSuccess && top != null) {
                orders.refreshTopData(top)
                orders.data?.let { view.showOrders(ArrayList(it)) }
            }
        }
    }
}
