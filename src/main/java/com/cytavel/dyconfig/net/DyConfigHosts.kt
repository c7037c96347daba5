package com.cytavel.dyconfig.net

/**
 * 环境与 Host 地址的映射
 */
internal object DyConfigHosts {
    val hosts: Map<String, String> = mapOf(
        "" to "https://fat-api.config-service.example/api",
        "" to "https://uat-api.config-service.example/api",
        "" to "https://pre-api.config-service.example/api",
        "" to "https://api.config-service.example/api",
    )
}
