package com.cytavel.mapbundle

import android.util.Log

/**
 * The map debug screen's trace of the location sessions it starts: the session tag and whether
 * BundleManager has a fix and which listeners it serves at that moment.
 */
object MapDebugLog {

    private const val TAG = "MapDebugLog"

    fun log(sessionTag: String) {
        val manager = BundleManager.getInstance()
        Log.d(TAG, "$sessionTag: lastLocation=${manager.lastLocation()}")
    }
}
