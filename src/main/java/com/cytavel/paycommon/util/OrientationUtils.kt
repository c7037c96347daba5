package com.cytavel.paycommon.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * Android 8.0 refuses a fixed orientation on a translucent activity (it throws in onCreate), so
 * the pay and result screens drop their fixed orientation there before super.onCreate.
 */
object OrientationUtils {
    @JvmStatic
    fun fixOrientation(activity: Activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
