package com.cytavel.vehicle.ui.util

import android.content.res.Resources

/**
 * dp to pixels on the screen's density, rounded; toPx gives the exact pixels, as a text size takes them.
 */
object DimenUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun toPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
}

