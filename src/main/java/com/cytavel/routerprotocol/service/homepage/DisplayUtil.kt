/*
 * Gives layout sizes in pixels: the framework status bar height from the context's resources, and
 * dp converted using the system display density.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.content.res.Resources

object DisplayUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    private fun getSystemResources(): Resources {
        return Resources.getSystem()
    }

    fun dpToPx(value: Float): Int {
        val displayMetrics = getSystemResources().displayMetrics
        // Adds half a pixel and then rounds up, so 60dp at density 2.75 gives 165.5, which becomes
        // 166.
        return Math.ceil(
            (value * displayMetrics.density + 0.5f).toDouble()
        ).toInt()
    }
}
