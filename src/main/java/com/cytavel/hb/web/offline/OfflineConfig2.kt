/*
 * Holds an immutable offline configuration that only OfflineConfigBuilder can create, since it is
 * the sole caller of the private constructor. The builder can set only the plugin list, so
 * isEnabled stays true and urlPolicy keeps the default UrlPolicy, which matches fixed host names.
 */
package com.cytavel.hb.web.offline

import android.net.Uri
import com.cytavel.hb.web.plugin.ResourcePlugin

class OfflineConfig2 private constructor(
    val isEnabled: Boolean = true,
    val urlPolicy: UrlPolicy = object : UrlPolicy {},
    val plugins: List<ResourcePlugin>? = null) {

    interface UrlPolicy {
        fun isAllowedHost(uri: Uri): Boolean {
            // Compares against uri.host, so a URI with no host yields false.
            return "m.ridehub.example" == uri.host || "m.citytrip.example" == uri.host
        }

        /**
         * Returns true whatever the input unless an implementer overrides it.
         */
        fun allowAll(): Boolean { return true }
        
        fun isAllowedResource(host: String?): Boolean {
            return "static.filecdn.example" == host
        }
    }

    class OfflineConfigBuilder {
        private var isEnabled:Boolean = true
        private var urlPolicy: UrlPolicy = object : UrlPolicy {}
        private var plugins:List<ResourcePlugin>? = null

        fun setPlugins(plugins: List<ResourcePlugin>?): OfflineConfigBuilder {
            this.plugins = plugins
            return this
        }
        fun build(): OfflineConfig2 {
            return OfflineConfig2(isEnabled, urlPolicy, plugins)
        }
    }

}
