package com.cytavel.allpay.utils

import android.app.Activity
import com.cytavel.paycommon.util.OrientationUtils

/**
 * What the pay screens do before super.onCreate: a translucent pay screen drops its fixed
 * orientation where Android 8.0 refuses it.
 */
object ActivityUtils {
    @JvmStatic
    fun setupActivity(activity: Activity) = OrientationUtils.fixOrientation(activity)

    @JvmStatic
    fun beforeCreate(activity: Activity) = setupActivity(activity)

    @JvmStatic
    fun init(activity: Activity) = setupActivity(activity)

    @JvmStatic
    fun initStatusBar(activity: Activity) = setupActivity(activity)
}
