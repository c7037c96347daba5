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
        // Ceil alone rounds up any fraction: density 2.0 times 10dp gives ceil(20.0) = 20,
        // not 21.
        return kotlin.math.ceil(metrics.density * dp).toInt()
    }

    private fun getSystemResources() = Resources.getSystem()
}
