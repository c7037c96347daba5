package com.cytavel.rewardad.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The reward ad's gateway service: an ad order for a task (mars.task.createOrder), the watched ad's reward (mars.task.jumpEvent). */
interface RewardApi {
    @POST
    fun createOrder(@Body request: HBOrderRequest): Call<HiResponse<HBOrderEntity>>

    @POST
    fun createReward(@Body request: HBRewardRequest): Call<HiResponse<Any>>
}
