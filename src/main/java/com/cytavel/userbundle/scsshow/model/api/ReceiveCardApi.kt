package com.cytavel.userbundle.scsshow.model.api

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The result page's ride card receiving on the gateway. */
interface ReceiveCardApi {
    @POST
    fun receiveCard(@Body action: ReceiveCardAction): Call<HiResponse<Any>>
}
