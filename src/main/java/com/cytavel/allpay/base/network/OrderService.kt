package com.cytavel.allpay.base.network

import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 收银台网关：支付渠道列表与订单支付结果查询
 */
interface OrderService {
    @POST
    @MustLogin
    fun getPayTypeList(@Body request: NewPayTypeListRequest): Observable<HiResponse<PayTypeData>>

    @POST
    @MustLogin
    fun queryPayTypeData(@Body request: NewPayTypeListRequest): Observable<HiResponse<PayTypeData>>

    @POST
    @MustLogin
    fun getPreCashierChannels(@Body request: NewPayTypeListRequest): Observable<HiResponse<PayTypeData>>

    @POST
    @MustLogin
    fun queryOrder(@Body request: QueryOrderRequest): Observable<HiResponse<QueryOrderData>>
}
