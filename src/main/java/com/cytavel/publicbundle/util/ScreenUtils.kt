package com.cytavel.publicbundle.util

import android.content.Context

/**
 * The screen's size in pixels.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getHeight(context: Context): Int = getScreenHeight(context)
}
