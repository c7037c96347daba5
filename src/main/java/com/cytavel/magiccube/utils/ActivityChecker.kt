package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context

/** Whether a page can still take ui work: not finishing, not destroyed. */
object ActivityChecker {

    fun isAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    fun isActivityValid(context: Context?): Boolean = isAlive(ActivityUtils.findActivity(context))

    /** The page a context belongs to, else the app's top page; null when no page is open. */
    fun currentActivity(context: Context?): Activity? =
        ActivityUtils.findActivity(context) ?: com.blankj.utilcode.util.ActivityUtils.getTopActivity()
}
