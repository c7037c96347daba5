package com.cytavel.userbundle.utils

import com.cytavel.gateway.GatewayConfig

/** The server environment as the user pages' H5 addresses name it. */
object AppEnvironment {

    /** The path segment before "latest/": none for "pro", else the environment and a slash ("uat/"). */
    @JvmStatic
    fun getEnvPrefix(): String {
        val env = GatewayConfig.getInstance().environment
        return if (env.isNullOrEmpty() || "pro" == env) "" else "$env/"
    }
}
