package com.cytavel.ads.utils

/** dp to pixels on this device's screen, rounded. */
object DpUtils {
    fun dp2px(dp: Float): Int = (dp * AdsUtil.app.resources.displayMetrics.density + 0.5f).toInt()
}
