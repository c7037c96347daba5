/*
 * Keeps a server URL override for debug builds in private shared preferences. Outside debug mode,
 * reads return the gateway from the given config and writes are ignored. In debug mode, a stored
 * value wins over that gateway.
 */
package com.cytavel.hb.web.util

import android.content.Context
import com.cytavel.hb.web.WebContainerConfig
import com.cytavel.hb.web.WebContainerDelegate

class DebugUrlStore {
    companion object DebugUrlAccessor {
        fun getDebugUrl(context: Context, config: WebContainerConfig.InfoProvider?): String {
            val defaultUrl = config?.getServerGateway() ?: ""
            if (!WebContainerDelegate.isDebug()) return defaultUrl

            return context.getSharedPreferences("debug_realm_v3", Context.MODE_PRIVATE)
                .getString("debugUrl", defaultUrl)
                ?: defaultUrl
        }

        fun setDebugUrl(context: Context, url: String) {
            if (!WebContainerDelegate.isDebug()) return

            // commit blocks until the value is written, so the override is stored before this call
            // returns.
            context.getSharedPreferences("debug_realm_v3", Context.MODE_PRIVATE)
                .edit()
                .putString("debugUrl", url)
                .commit()
        }
    }


}
