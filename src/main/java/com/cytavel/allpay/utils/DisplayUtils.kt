package com.cytavel.allpay.utils

import android.content.Context

/**
 * Sizes for the pay screens: dp to pixels and the screen's size.
 */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dipToPx(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
