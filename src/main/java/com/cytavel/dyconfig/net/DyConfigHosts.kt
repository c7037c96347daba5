package com.cytavel.dyconfig.net

import com.cytavel.gateway.GatewayConfig

/**
 * 环境与 Host 地址的映射
 */
internal object DyConfigHosts {
    val hosts: Map<String, String> = mapOf(
        "fat" to "https://fat-api.config-service.example/api",
        "uat" to "https://uat-api.config-service.example/api",
        "pre" to "https://pre-api.config-service.example/api",
        "pro" to "https://api.config-service.example/api",
    )

    /** The config server of each environment: the configured gateway server's /api when one is set. */
    val urls: Map<String, String>
        get() {
            val server = GatewayConfig.getInstance().serverUrl ?: return hosts
            return hosts.mapValues { "$server/api" }
        }
}
