/*
 * Reads the environment name from the gateway configuration, fetched lazily on first use and then
 * cached, and derives from it whether the app runs outside production.
 */
package com.cytavel.taskcenter.ext

import com.cytavel.android.component.envrionment.config.EnvironmentConfig
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.config.model.GatewayConfigInfo

object EnvironmentHelper {

    private val gatewayConfigLazy = lazy<GatewayConfigInfo?> {
        GatewayConfig.getInstance().getConfigInfo("")
    }
    private val gatewayConfig by gatewayConfigLazy

    private val environmentConfigLazy = lazy<EnvironmentConfig?> {
        gatewayConfig?.environmentConfig
    }
    private val environmentConfig by environmentConfigLazy

    fun getEnvName(): String {
        // A null config or a null or blank envName falls back to "dev", so isNonProduction is then
        // true.
        return gatewayConfig?.envName.orDefault("dev")
    }

    /**
     * Only the exact name "pro" counts as production.
     */
    val isNonProduction get() = "pro" != getEnvName()
}
