package com.cytavel.userbundle.utils

import android.net.Uri
import com.cytavel.gateway.GatewayConfig

/** The user module's helpers, as its callers name them. */
object UserUtils {

    /**
     * The identity-check web page (the user H5 app, as the account pages build their pages' addresses:
     * "pro" has no environment segment), with where it was opened from and the check's result.
     */
    @JvmStatic
    fun buildIdentityCheckUrl(source: String?, result: Boolean?): String {
        val env = GatewayConfig.getInstance().envName
        return Uri.parse("https://m.rideapp.example/AppUserH5/" + (if (env == "pro") "" else "$env/") +
                "latest/index.html#/identity-check").buildUpon()
            .appendQueryParameter("source", source ?: "")
            .appendQueryParameter("result", (result == true).toString())
            .build().toString()
    }
}
