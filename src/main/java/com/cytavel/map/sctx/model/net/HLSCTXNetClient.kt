package com.cytavel.map.sctx.model.net

import com.cytavel.gateway.GatewayClient
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.sctx.model.net.service.HLSCTXService

object HLSCTXNetClient {

    /**
     * Creates a new Retrofit proxy on every call and caches nothing. The reified T supplies the
     * interface class to create.
     */
    private inline fun <reified T> getService() =
        GatewayClient.getInstance().getRetrofit(BizTypeEnum.LOCATION.bizType).create(T::class.java)

    fun getSCTXService() = getService<HLSCTXService>()

}
