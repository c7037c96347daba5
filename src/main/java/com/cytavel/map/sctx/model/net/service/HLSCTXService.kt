/*
 * Retrofit interface for the location endpoints. Each method sends its request object as the POST
 * body and returns an unstarted Call for a HiResponse of the matching entity. HLSCTXRepo starts
 * the calls and waits on them.
 */
package com.cytavel.map.sctx.model.net.service

import com.cytavel.map.sctx.model.net.api.HLDriverQueryPositionRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLUpdateOrderRequest
import com.cytavel.map.sctx.model.order.HLUpdateOrderEntity
import com.cytavel.map.sctx.model.position.HLDriverPositionEntity
import com.cytavel.map.sctx.model.position.HLDriverQueryPositionEntity
import com.cytavel.map.sctx.model.position.HLPaxPositionEntity
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HLSCTXService {

    /**
     * The Call's type argument names the entity that the response payload is read into, so
     * changing an entity type here also changes what HLSCTXRepo returns.
     */
    @POST
    fun queryDriverPosition(@Body request: HLDriverQueryPositionRequest): Call<HiResponse<HLDriverQueryPositionEntity>>

    @POST
    fun updateOrder(@Body request: HLUpdateOrderRequest): Call<HiResponse<HLUpdateOrderEntity>>

    /**
     * On the repository side this method is reached through updateRoute.
     */
    @POST
    fun updateDriverRoute(@Body request: HLDriverUpdateRouteRequest): Call<HiResponse<HLDriverUpdateRouteEntity>>

    @POST
    fun uploadDriverPosition(@Body request: HLDriverUploadPositionRequest): Call<HiResponse<HLDriverPositionEntity>>

    @POST
    fun uploadPaxPosition(@Body request: HLPaxUploadPositionRequest): Call<HiResponse<HLPaxPositionEntity>>

}
