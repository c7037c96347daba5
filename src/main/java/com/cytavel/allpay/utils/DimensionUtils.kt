/*
 * Converts dp values and design-draft sizes to device pixels, using the context's display metrics.
 */
package com.cytavel.allpay.utils

import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.ceil
import kotlin.math.roundToInt

object DimensionUtils {
    /**
     * dp转为px
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Rounds up, so a density of 2.75 times 10dp gives 27.5, which becomes 28px.
        return ceil((density * dp).toDouble()).toInt()
    }


    /**
     * 根据设计稿宽度计算px
     */
    fun designWidthToPx(context: Context, widthPx: Int): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val designWidth = 750f
        // Scales against a design that is 750px wide: on a 1080px screen the scale is 1.44, so 100
        // becomes 144px.
        val widthScale = displayMetrics.widthPixels / designWidth
        return (widthPx * widthScale).roundToInt()
    }
}
