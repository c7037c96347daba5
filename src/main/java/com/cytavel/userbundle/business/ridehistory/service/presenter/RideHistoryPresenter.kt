package com.cytavel.userbundle.business.ridehistory.service.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * The ride history page's tabs are the user's trip tabs (user.ride.tripTabs), a service line each; the
 * page keeps the chosen tab's type and selects it again when the tabs come anew.
 */
class RideHistoryPresenter(context: Context, private val view: RideHistoryContract.RideHistoryView) :
    AbstractMustLoginPresenter(context, view), RideHistoryContract {

    private var selectedType: Int? = null

    override fun loadTabs() {
        coroutine.launch {
            val response = UserNetClient.create(OrderListService::class.java)
                .getOrderTabs(OrderTabsRequest())
                .awaitHiResponse(this@RideHistoryPresenter)
            if (!response.isSuccess || isDestroy) return@launch
            val tabs = ArrayList(response.data?.tabs.orEmpty().map { TabItem(it.name, it.type) })
            view.setTabItems(tabs)
            view.setTabsVisible(tabs.isNotEmpty())
            if (tabs.isEmpty()) return@launch
            val type = selectedType?.takeIf { chosen -> tabs.any { it.type == chosen } } ?: tabs[0].type
            selectedType = type
            view.selectTab(type)
        }
    }

    override fun onTabChanged(type: Int) {
        selectedType = type
    }
}
