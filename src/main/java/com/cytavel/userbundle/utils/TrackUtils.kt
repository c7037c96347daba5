/*
 * Marks analytics events and gates reporting on a remote switch. trackIfEnabled runs its block
 * only when isPlatformTrackDisabled reads false from the "Platform" module config.
 */
package com.cytavel.userbundle.utils

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.event.BaseUbtEvent

object TrackUtils {

    /** The object itself, as Java callers name it. */
    @JvmField
    val instance = this

    /**
     * 加密标识
     */
    fun <T : BaseUbtEvent> addCryptInfo(ubtInfo: T): T = ubtInfo.apply {
        this.putBusinessInfo("crypt", 1)
    }

    /**
     * 结合线上开关的埋点上报，默认是都埋点上报，开关控制是否上报
     */
    inline fun trackIfEnabled(track: () -> Unit) {
        if (!isPlatformTrackDisabled()) {
            track.invoke()
        }
    }

    fun isPlatformTrackDisabled(): Boolean {
        // A missing key or a null result counts as false, so events are reported unless the switch
        // is explicitly true.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("platform_not_track", false) ?: false
    }
}
