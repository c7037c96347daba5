package com.cytavel.userbundle.utils

import com.cytavel.gateway.GatewayConfig

object H5UrlUtils {

    /**
     * A page of the platform's H5 site in the app's environment: only fat, uat and pre add their
     * segment, e.g. "uat" gives .../AppPlatformH5/uat/latest/<page>.
     */
    @JvmStatic
    fun getUrl(page: String): String {
        val env = GatewayConfig.getInstance().envName
        val segment = if (env == "fat" || env == "uat" || env == "pre") "$env/" else ""
        return "https://m.rideapp.example/AppPlatformH5/${segment}latest/$page"
    }
}
