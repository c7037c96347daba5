/*
 * Reads logging feature switches from the config center. The mmap flag is fetched fresh on every
 * call. The network-upload switch comes from a "Platform" module config that is captured once,
 * when the object is initialised.
 */
package com.cytavel.logger.helper

import com.cytavel.configcenterclient.ConfigAccessor
import com.cytavel.configcenterclient.ConfigCenterManager

object FeatureFlags {

    /** The flags as some callers reach them. */
    val instance: FeatureFlags
        get() = this

    /**
     * Resolved once at initialisation. If it is null, isNetworkUploadInTime reports false.
     */
    private val platformConfig: ConfigAccessor? = ConfigCenterManager.getAbTweaks().getModuleTweak("Platform")

    fun readMmapFlag(): Boolean {
        // Defaults to false when the tweak is absent.
        return ConfigCenterManager.getAbTweaks().greyTweaks.getTweak("logfetcher_enable_mmap", false).value
    }

    fun isMmapLogEnabled(): Boolean = readMmapFlag()

    fun isNetworkUploadInTime() =
        platformConfig?.getBoolean("route_network_log_upload_in_time", false) ?: false
}
