package com.cytavel.advflowbundle.http

import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The attribution uploads of the ad-flow bundle (gateway actions dmp.access.getui, dmp.attribution.collect). */
interface AdvFlowService {
    @POST
    fun uploadGeTui(@Body request: GeTuiRequest): Call<HiResponse<Any>>

    @POST
    fun uploadHuawei(@Body request: HuaweiRequest): Call<HiResponse<Any>>
}
