/*
 * Names the page an activity is showing: the simple class names of its visible fragments joined by
 * spaces, or the activity's local class name when there are none.
 */
package com.cytavel.map.location.amap.utils

import android.app.Activity
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object PageNameUtils {

    fun getPageName(activity: Activity):String{
        try {
            return if (activity is FragmentActivity) {
                activity.getVisibleFragments().joinToString(" ") { it.javaClass.simpleName }.run {
                    // No visible fragment gives a blank string, so the activity name is used
                    // instead.
                    if (isBlank()) activity.localClassName else this
                }
            } else activity.localClassName
        } catch (e: Exception) {
            // A failure while reading fragments is logged, and the activity name is returned as
            // the fallback.
            Log.e("PageNameUtils", e.toString(), e)
            return activity.localClassName
        }

    }

    fun FragmentActivity.getVisibleFragments(): List<Fragment> {
        // Null entries are dropped before the visibility check.
        return this.supportFragmentManager.fragments.filterNotNull().filter { it.isVisible }
    }
}
