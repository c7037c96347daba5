/*
 * Retrofit interface with two POST calls, each sending its request object as the body. Each call
 * returns a Call wrapping a HiResponse: a PendingOrderConfig for the pending-order lookup and an
 * EmptyHolder for activation.
 */
package com.cytavel.rent.homepage.model.service

import com.cytavel.networking.http.core.EmptyHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.rent.homepage.model.api.ActivationRequest
import com.cytavel.rent.homepage.model.api.PendingOrderRequest
import com.cytavel.rent.homepage.model.entity.PendingOrderConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RentCarService {


    /**
     * Of the two calls, only this one carries MustLogin.
     */
    @POST
    @MustLogin
    fun getPendingOrder(@Body request: PendingOrderRequest): Call<HiResponse<PendingOrderConfig>>

    @POST
    fun ActivationApi(@Body request: ActivationRequest): Call<HiResponse<EmptyHolder>>

}
