package com.cytavel.gateway.config.model

import com.cytavel.android.component.envrionment.config.EnvironmentConfig

/** A gateway's settings as GatewayConfig.getConfigInfo gives them: its environment's name and config. */
class GatewayConfigInfo(val envName: String?, val environmentConfig: EnvironmentConfig?)
