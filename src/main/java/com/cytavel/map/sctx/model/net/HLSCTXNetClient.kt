/*
 * Gets the location service from the gateway's Retrofit for the location business type; each
 * getSCTXService call asks the gateway again and runs create again.
 */
package com.cytavel.map.sctx.model.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.sctx.model.net.service.HLSCTXService

object HLSCTXNetClient {

    private inline fun <reified T> getService() =
        ApiGateway.accessor.getRetrofit(BizTypeEnum.LOCATION.bizType).create(T::class.java)

    fun getSCTXService() = getService<HLSCTXService>()

}
