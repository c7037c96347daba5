/*
 * Classifies app ids by length and adjusts a mini-program launch Bundle from the query parameters
 * of its url, using NetUtils.getUrlParams.
 */
package com.cytavel.bifrost.utils

import android.os.Bundle
import android.util.Log
import com.cytavel.gateway.GatewayConfig
import com.mpaas.mriver.api.resource.MriverResource

object TinyAppUtils {
    /**
     * True for a null or empty id or one longer than 8 characters: "12345678" gives false,
     * "123456789" gives true.
     */
    fun isTinyApp(appId: String?): Boolean {
        return appId.isNullOrEmpty() || appId.length > 8
    }

    /**
     * Returns true only when the url has mode=dev and a GatewayConfig exists with a non-empty
     * environment name; a missing url or any Throwable gives false.
     */
    fun checkAndSetBundleForDev(appId: String?, bundle: Bundle): Boolean {
        try {
            var isDev = false
            val url = bundle.getString("url")
            if (url.isNullOrEmpty()) {
                return isDev
            }
            val map = NetUtils.getUrlParams(url)
            if (map["mode"]?.equals("dev") == true) {
                // In dev mode the app's stored resources are deleted first, whether or not isDev
                // ends up true.
                MriverResource.deleteApp(appId)
                isDev = GatewayConfig.getInstanceOrNull()?.let { it.getEnvName() != "" } ?: false
            }

            try {
                val appVersion = map["appVersion"]
                val isVersionEmpty = appVersion.isNullOrEmpty()
                if (!isVersionEmpty) {
                    Log.d("bifrost", "force open special mpass mini program, appid = $appId, version = $appVersion")
                    // targetVersion is set whenever appVersion is present, dev mode or not; the
                    // inner try keeps a failure here from discarding the isDev result.
                    bundle.putString("targetVersion", appVersion)
                }
            } catch (t: Throwable) {
                Log.e("bifrost", "", t)
            }

            return isDev
        } catch (t: Throwable) {
            Log.e("bifrost", "", t)
        }
        return false
    }
}
