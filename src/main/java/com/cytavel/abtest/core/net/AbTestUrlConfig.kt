package com.cytavel.abtest.core.net

import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum

object AbTestUrlConfig {

    val hosts: Map<String, String> = mapOf(
            "fat" to "https://fat-abapi.example/api",
            "uat" to "https://uat-abapi.example/api",
            "pre" to "https://pre-abapi.example/api",
            "pro" to "https://abapi.example/api"

    )

    /** The A/B server of each environment: the configured gateway server when one is set. */
    val urlMap: Map<String, String>
        get() {
            val server = GatewayConfig.getInstance().getServiceConfig(BizTypeEnum.GALILEO.bizType).url
            return if (server == null) hosts else hosts.mapValues { server }
        }

}
