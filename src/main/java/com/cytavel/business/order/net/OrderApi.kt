package com.cytavel.business.order.net

import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The order list's gateway calls: a page of one business type's orders; one order's card, reloaded after it is paid. */
interface OrderApi {

    @POST
    @MustLogin
    fun getOrderList(@Body api: OrderListApi): Call<HiResponse<NewOrderListEntity>>

    @POST
    @MustLogin
    fun getOrderInfo(@Body api: OrderInfoApi): Call<HiResponse<NewOrderEntity>>
}
