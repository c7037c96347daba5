/*
 * Runs the tracking lambda only when the Platform module's platform_not_track tweak is not true. A
 * missing value counts as false.
 */
package com.cytavel.userbundle.login

import com.cytavel.configcenterclient.ConfigCenterManager

object TrackingGate {
    fun track(track: () -> Unit) {
        if (!isTrackingDisabled()) track()
    }

    fun isTrackingDisabled(): Boolean =
        ConfigCenterManager.getAbTweaks().getModuleTweak("Platform").getBoolean("platform_not_track", false) ?: false
}
