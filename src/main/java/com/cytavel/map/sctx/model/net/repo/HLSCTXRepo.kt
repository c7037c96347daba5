/*
 * Wraps each of the five location service endpoints in a suspend function. Each one gets the
 * service from HLSCTXNetClient, builds the Call for its request and waits on awaitResult with sign
 * set to true. The result is a HiResponse typed to that endpoint's entity. The object keeps no
 * state, so calls can be made in any order.
 */
package com.cytavel.map.sctx.model.net.repo

import com.cytavel.map.sctx.model.net.HLSCTXNetClient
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
import com.cytavel.networking.http.core.awaitResult
import com.cytavel.networking.http.core.request.RequestOption

object HLSCTXRepo {

    /**
     * A caller that passes no option sends null, and awaitResult gets that same null; sign is
     * fixed to true here and in each of the other four methods.
     */
    suspend fun queryDriverPosition(
        request: HLDriverQueryPositionRequest,
        option: RequestOption? = null
    ): HiResponse<HLDriverQueryPositionEntity> {
        return HLSCTXNetClient.getSCTXService().queryDriverPosition(request).awaitResult(
            option = option,
            sign = true
        )
    }

    /**
     * Returns a HiResponse of HLUpdateOrderEntity from the service's updateOrder call, with the
     * same signing and option handling as the other methods.
     */
    suspend fun updateOrder(
        request: HLUpdateOrderRequest,
        option: RequestOption? = null
    ): HiResponse<HLUpdateOrderEntity> {
        return HLSCTXNetClient.getSCTXService().updateOrder(request).awaitResult(
            option = option,
            sign = true
        )
    }

    /**
     * This method is named updateRoute, but it calls the service's updateDriverRoute, so a search
     * for one name will not find the other.
     */
    suspend fun updateRoute(
        request: HLDriverUpdateRouteRequest,
        option: RequestOption? = null
    ): HiResponse<HLDriverUpdateRouteEntity> {
        return HLSCTXNetClient.getSCTXService().updateDriverRoute(request).awaitResult(
            option = option,
            sign = true
        )
    }

    /**
     * Posts the driver's position and returns a HiResponse of HLDriverPositionEntity.
     */
    suspend fun uploadDriverPosition(
        request: HLDriverUploadPositionRequest,
        option: RequestOption? = null
    ): HiResponse<HLDriverPositionEntity> {
        return HLSCTXNetClient.getSCTXService().uploadDriverPosition(request).awaitResult(
            option = option,
            sign = true
        )
    }

    /**
     * Posts the passenger's position and returns a HiResponse of HLPaxPositionEntity.
     */
    suspend fun uploadPaxPosition(
        request: HLPaxUploadPositionRequest,
        option: RequestOption? = null
    ): HiResponse<HLPaxPositionEntity> {
        return HLSCTXNetClient.getSCTXService().uploadPaxPosition(request).awaitResult(
            option = option,
            sign = true
        )
    }


}
