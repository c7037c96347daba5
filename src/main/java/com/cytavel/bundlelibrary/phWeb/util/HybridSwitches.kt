/*
 * Gives named boolean A/B switches for hybrid features. Each switch delegates to readFlag, which
 * queries the config center's A/B test under one key.
 */
package com.cytavel.bundlelibrary.phWeb.util

import com.cytavel.configcenterclient.ConfigCenterManager

object HybridSwitches {

    /**
     * Reads the "offline_hybrid_pre_request" switch, which is off when unset.
     */
    fun isPreRequestEnabled(): Boolean {
        return readFlag("offline_hybrid_pre_request", false)
    }
    /**
     * Any error returns false, even when defaultValue is true.
     */
    fun readFlag(key: String, defaultValue: Boolean): Boolean {
        return try {
            ConfigCenterManager.getAbTweaks().getAbTest().getBooleanTweak(key, defaultValue).value
        } catch (e: Exception) {
            false
        }
    }

    fun isUploadImageTestEnabled(): Boolean {
        return readFlag("hybrid_upload_image_test", false)
    }
}
