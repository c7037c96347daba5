/*
 * View-tree and context helpers: checking that an activity is still usable, walking ContextWrapper
 * layers to find an activity, moving a container's children into a wrapper view and back, and
 * lenient integer parsing.
 */
package com.cytavel.ads.library_ads_base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

object UIUtils {
    fun checkActivity(activity: Activity?): Boolean {
        if (activity == null) return false
        if (activity.isFinishing) return false
        if (activity.isDestroyed) return false
        return true
    }

    /**
     * level limits the number of baseContext hops, so with the default 2, an activity wrapped
     * three layers deep gives null.
     */
    fun findActivity(context: Context?, level: Int = 2): Activity? {
        if (context == null) return null
        if (context is Activity) return context
        var tempCtx = context
        for (i in 0 until level) {
            if (tempCtx is ContextWrapper) {
                tempCtx = tempCtx.baseContext
                if (tempCtx is Activity) {
                    return tempCtx
                }
            } else {
                return null
            }
        }
        return null
    }

    fun insertRootToContentView(container: ViewGroup?, rootView: ViewGroup?) {
        if (container == null || rootView == null) return
        // An empty container returns here, and rootView is then not added either.
        if (container.childCount == 0) {
            return
        }
        val childCount = container.childCount
        for (i in 0 until childCount) {
            // 移除后剩余子View前移，始终取第一个
            val childAt = container.getChildAt(0)
            if (childAt != null) {
                container.removeView(childAt)
                rootView.addView(childAt)
            }
        }
        // rootView becomes the container's only child and holds the former children in their
        // original order.
        container.addView(rootView)
    }

    fun removeRootFromContentView(container: ViewGroup?, rootView: View?) {
        if (container == null || rootView == null) return
        if (rootView is ViewGroup) {
            // An empty ViewGroup rootView returns here and stays attached to the container.
            if (rootView.childCount == 0) {
                return
            }
            val childCount = rootView.childCount
            for (i in 0 until childCount) {
                // 移除后剩余子View前移，始终取第一个
                val childAt = rootView.getChildAt(0)
                if (childAt != null) {
                    rootView.removeView(childAt)
                    container.addView(childAt)
                }
            }
        }
        // The children are moved back in order before rootView is detached, and a rootView that is
        // not a ViewGroup is simply removed.
        container.removeView(rootView)
    }

    fun safeToInt(string: String?): Int {
        if (string.isNullOrEmpty()) {
            return 0
        }
        return try {
            // BigDecimal parsing accepts decimals and truncates them, so "12.9" gives 12; text
            // that does not parse gives 0.
            string.toBigDecimalOrNull()?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
