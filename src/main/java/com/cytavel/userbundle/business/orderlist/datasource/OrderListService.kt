package com.cytavel.userbundle.business.orderlist.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfig
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListResponse
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's order list page on the gateway: its tabs (user.ride.tripTabs) and a status's orders. */
interface OrderListService {

    @POST
    fun getOrderList(@Body request: OrderListRequest): Call<HiResponse<OrderListResponse>>

    @POST
    fun getOrderTabs(@Body request: OrderTabsRequest): Call<HiResponse<OrderTabs>>
}

/** The order list page's tabs, with its invoice link and whether it offers help. */
data class OrderTabs(var tabs: List<OrderTabInfo>? = null, var invoiceConfig: InvoiceConfig? = null)
