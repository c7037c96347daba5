package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The VIP centre's task calls; answers untyped, read through Gson as the VIP detail page reads its own. */
interface VipCenterApi {
    @POST
    @MustLogin
    fun getUserTask(@Body request: GrowTaskRequest): Call<HiResponse<List<Any>>>

    @POST
    @MustLogin
    fun getUserSurpriseTask(@Body request: SurpriseTasksRequest): Call<HiResponse<List<Any>>>

    @POST
    @MustLogin
    fun receiveTask(@Body request: ReceiveTaskRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun receiveReward(@Body request: ReceiveRewardRequest): Call<HiResponse<Any>>
}
