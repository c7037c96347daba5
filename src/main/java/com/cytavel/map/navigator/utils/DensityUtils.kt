package com.cytavel.map.navigator.utils

import android.content.Context
import kotlin.math.roundToInt

/** Sizes of the navigator's views. */
object DensityUtils {
    /** [dp] density-independent pixels as whole pixels of this screen. */
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
