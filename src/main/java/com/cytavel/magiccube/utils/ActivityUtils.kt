package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind a context, unwrapping context wrappers. */
object ActivityUtils {
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
}

fun Context?.findActivity(): Activity? = ActivityUtils.findActivity(this)

/** Whether the activity behind a context can still show ui (not finishing, not destroyed). */
fun Context?.isActivityAlive(): Boolean = ActivityChecker.isActivityValid(this)

/** Whether cards keep off the system bars: no setting in the app turns immersive drawing off. */
fun isImmersiveDisabled(): Boolean = false
