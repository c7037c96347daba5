package com.cytavel.userbundle.business.redpacket.detail.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The red packet records' gateway call. */
interface RedPacketDetailApi {
    @POST
    @MustLogin
    fun getDetailList(@Body action: RedPacketDetailRequest): Call<HiResponse<ArrayList<RedPacketDetailInfo>>>
}
