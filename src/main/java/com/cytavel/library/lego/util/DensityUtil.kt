package com.cytavel.library.lego.util

import android.content.res.Resources

/**
 * 屏幕单位转换工具类
 */
internal object DensityUtil {
    /**
     * dp 转换为 px
     */
    fun dpToPx(dp: Float): Int {
        val metrics = getSystemResources().displayMetrics
        // Adding 0.5 before ceil rounds further up: density 2.0 times 10dp gives ceil(20.5) = 21,
        // not 20.
        return kotlin.math.ceil((metrics.density * dp) + 0.5f).toInt()
    }

    private fun getSystemResources() = Resources.getSystem()
}
