package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The deposit pages' gateway calls: the deposit or the balance refunded, the deposit to an account. */
interface DepositApi {
    @POST
    @MustLogin
    fun refundDeposit(@Body action: RefundApiAction): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun refundBalance(@Body action: AccountRefundApiAction): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun refundToAccount(@Body action: AccountNumberAction): Call<HiResponse<Any>>
}
