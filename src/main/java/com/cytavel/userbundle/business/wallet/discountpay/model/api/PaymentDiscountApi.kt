package com.cytavel.userbundle.business.wallet.discountpay.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The discount activity's gateway call. */
interface PaymentDiscountApi {
    @POST
    @MustLogin
    fun getDiscount(@Body action: DepositRuleAction): Call<HiResponse<PaymentDiscount>>
}
