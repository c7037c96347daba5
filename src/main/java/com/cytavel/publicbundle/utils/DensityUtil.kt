package com.cytavel.publicbundle.utils

import android.content.Context
import android.graphics.Point
import com.cytavel.publicbundle.util.DensityUtils

/**
 * dp and sp to pixels, and the screen's size; see DensityUtils.
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int = sp2px(context, sp)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = DensityUtils.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = DensityUtils.getScreenHeight(context)

    @JvmStatic
    fun getScreenSize(context: Context): Point = DensityUtils.getScreenSize(context)
}
