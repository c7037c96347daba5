package com.cytavel.ui.util

import android.content.Context

/** Sizes in pixels from dp, and the screen's width. */
object DensityUtils {
  @JvmStatic
  fun dp2px(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

  @JvmStatic
  fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
