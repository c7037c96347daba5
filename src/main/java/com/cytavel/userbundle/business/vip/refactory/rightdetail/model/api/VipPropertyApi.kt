package com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The benefit page's gateway calls; their answers are untyped (the entities' read-only fields are
 * filled by Gson, as WalletMoreCard reads its module data).
 */
interface VipPropertyApi {
    @POST
    @MustLogin
    fun getProperty(@Body request: GetPropertyRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun receiveGift(@Body request: ReceiveGiftRequest): Call<HiResponse<Any>>
}
