package com.cytavel.vehicleplatform.util

import android.content.res.Resources

/**
 * dp to pixels on the screen's density, rounded.
 */
object DimenUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)
}

fun dp2px(dp: Int): Int = DimenUtils.dp2px(dp)
