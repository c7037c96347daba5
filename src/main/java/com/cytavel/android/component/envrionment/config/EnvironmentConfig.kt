package com.cytavel.android.component.envrionment.config

/** The config of the environment a gateway is set to (GatewayConfigInfo.environmentConfig). */
class EnvironmentConfig
