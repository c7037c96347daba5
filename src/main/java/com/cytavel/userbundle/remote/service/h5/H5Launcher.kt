/*
 * Opens an H5 page when a service start is requested. startService builds a URL on a fixed host,
 * adds the requested type as a query parameter, and navigates to it from the given context.
 */
package com.cytavel.userbundle.remote.service.h5

import android.content.Context
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.user.service.services.start.ServiceStartCallback
import com.cytavel.userbundle.environment.UrlUtils

class H5Launcher : ServiceStartCallback {
    private fun buildH5Url(type: Int, target: MutableMap<String, String>? = null): String {
        val params = mutableMapOf("type" to type.toString()).apply {
            // Target entries are put after type, so a target key named type replaces the numeric
            // value.
            target?.let { putAll(it) }
        }

        val url = UrlUtils.buildH5Url(
            "https://m.app.example/",
            "AppHelloBikeReactH5"
        )
        return UrlUtils.appendQueryParams(url, params)
    }

    override fun startService(context: Context, type: Int) {
        val url = buildH5Url(type)
        IntentNavigator.from(context)
                .url(url)
                .start()
    }
}
