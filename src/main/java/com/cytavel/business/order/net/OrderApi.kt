package com.cytavel.business.order.net

import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The order list's gateway calls: one order's card, reloaded after it is paid. */
interface OrderApi {

    @POST
    @MustLogin
    fun getOrderInfo(@Body api: OrderInfoApi): Call<HiResponse<NewOrderEntity>>
}
