package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The VIP detail page's gateway calls; their answers are untyped (the entities' read-only fields
 * are filled by Gson, as the benefit page reads its answers).
 */
interface VipDetailApi {
    @POST
    @MustLogin
    fun getUserLevel(@Body request: UserLevelRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun getNextReachLevel(@Body request: NextReachLevelRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun getUserLevelProperty(@Body request: UserPropertyRequest): Call<HiResponse<List<Any>>>

    @POST
    @MustLogin
    fun queryGrowthBill(@Body request: GrowthBillRequest): Call<HiResponse<Any>>
}
