/*
 * Lets a tap through only when more than intervalMillis (default 300) ms have passed since the
 * last accepted tap; rejected taps do not move the timer.
 */
package com.cytavel.atlas.utils

import com.cytavel.publicbundle.log.LogUtils
import kotlin.math.abs

class ClickThrottle(private var intervalMillis: Int = 300) {

    private var lastTapTime: Long = 0


    fun isNotDoubleTap(): Boolean {
        LogUtils.logWarningWithTag(
            "isNotDoubleTap",
            "isNotDoubleTap:${abs(lastTapTime - System.currentTimeMillis()) > intervalMillis}"
        )
        // The first call always passes because lastTapTime starts at 0.
        if (abs(lastTapTime - System.currentTimeMillis()) > intervalMillis ) {
            lastTapTime = System.currentTimeMillis()
            return true
        }
        return false
    }

}
