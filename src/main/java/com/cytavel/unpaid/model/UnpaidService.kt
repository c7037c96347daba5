package com.cytavel.unpaid.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.request.ConfirmProductRequest
import com.cytavel.unpaid.model.request.PayedAndRecommondRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Gateway calls of the unpaid-order cashier. */
interface UnpaidService {
    @POST
    @MustLogin
    fun checkUnpaidOrder(@Body request: PayedAndRecommondRequest): Call<HiResponse<UnPaidInfo>>

    @POST
    @MustLogin
    fun confirmProduct(@Body request: ConfirmProductRequest): Call<HiResponse<UnPaidInfo>>
}
