/*
 * Times how long a view group stays shown after restartTimer and judges an exposure: uncovered, or
 * only partly visible, for more than 1.5 seconds.
 */
package com.cytavel.expose

import android.util.Log
import android.view.ViewGroup

class ExposeChecker {

    private var startTime = 0L
    private var duration = 0.0F
    private var covered = false

    fun getDuration(): Float {
        return duration
    }

    fun isExposedByCover(view: ViewGroup): Boolean {
        // Milliseconds become seconds: a restart at 10000 ms and a check at 12000 ms give 2.0,
        // which is above 1.5.
        duration = (System.currentTimeMillis() - startTime) / 1000.0f
        covered = view.isCover()
        Log.i("ExposeFrameLayout", "viewText:${view.hashCode()} viewCover:$covered")
        return !covered && (duration > 1.5f)
    }

    fun restartTimer() {
        startTime = System.currentTimeMillis()
    }

    fun isExposedByVisibleRect(view: ViewGroup): Boolean {
        duration = (System.currentTimeMillis() - startTime) / 1000.0f
        val visible = view.visibleRect()
        Log.i("ExposeFrameLayout", "viewText:${view.hashCode()} viewCover:$visible")
        return visible && (duration > 1.5f)
    }
}
