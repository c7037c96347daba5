/*
 * Fetches a gateway from GatewayConfig once, on first access, and lazily derives its environment
 * from that cached gateway.
 */
package com.cytavel.rewardad.ext

import com.cytavel.gateway.GatewayConfig

object GatewayProvider {

    private val gatewayLazy by lazy {
        GatewayConfig.getInstance().getGateway("")
    }
    private val envLazy by lazy {
        getGateway()?.getEnvironment()
    }

    private fun getGateway() = gatewayLazy
}
