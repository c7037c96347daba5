package com.cytavel.bifrost.provider

import android.util.Log
import com.alipay.mobile.nebula.provider.PermissionRequestProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * WebRTC camera permission plugin, switched by the "Platform" module config:
 *   webrtc_permission_enabled  (Boolean)  default true
 */
object WebRTCPermissionPlugin {

    private const val TAG = "WebRTCPermPlugin"

    /** Master switch, read when the provider is registered. */
    @Volatile var enabled: Boolean = true
        private set

    /**
     * Register the WebRTC permission provider.
     */
    fun register() {
        try {
            enabled = ConfigCenterManager.getAbTweaks()
                .getModuleTweak("Platform")
                ?.getBoolean("webrtc_permission_enabled", true)
                ?: true
        } catch (e: Exception) {
            Log.w(TAG, "read wisdom failed, fallback enabled=true", e)
        }

        H5Utils.setProvider(
            PermissionRequestProvider::class.java.name,
            WebRTCPermissionRequestProvider()
        )
        Log.d(TAG, "registered, enabled=$enabled")
    }
}
