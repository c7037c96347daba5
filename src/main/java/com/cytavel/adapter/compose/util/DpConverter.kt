package com.cytavel.adapter.compose.util

import android.content.res.Resources
import kotlin.math.ceil

internal object DpConverter {

    private val resources: Resources
        get() = Resources.getSystem()


    fun dpToPx(dp: Float): Int {
        // For example, 10dp at density 2.0 gives ceil(20.0) = 20px.
        return ceil((dp * resources.displayMetrics.density).toDouble()).toInt()
    }


}
