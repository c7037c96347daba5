package com.cytavel.allpay.agentpay.api

import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 确认支付：按渠道下单并返回渠道支付参数
 */
interface PayApi {
    @POST
    @MustLogin
    fun getPayConfig(@Body request: CCbPayConfigRequest): Observable<HiResponse<ComponentData>>
}
