/*
 * Converts dp and sp to pixels using the system display metrics, and measures the screen width and
 * height of the window a Context reaches. Both size methods choose their API by platform level, so
 * the values they return may differ between Android versions.
 */
package com.cytavel.security.widget

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowInsets
import android.view.WindowManager

object DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(dpValue: Float): Int {
        // System resources are used, so the result does not depend on any Context passed in.
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds the result: at density 2.75, 10dp gives 27.5 + 0.5 =
        // 28.0, so 28 px.
        return (dpValue * scale + .5f).toInt()
    }

    /**
     * @param context 上下文对象
     * @return 屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var screenHeight: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            // Ignoring visibility means system bars are subtracted even while they are hidden.
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )
            // Example: bounds height 2400 with a top inset of 80 and a bottom inset of 48 gives
            // 2400 - 48 - 80 = 2272.
            screenHeight = windowMetrics.bounds.height() - insets.bottom - insets.top
        } else {
            // Below API 30 the default display's metrics are used, with no explicit inset
            // subtraction.
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenHeight = displayMetrics.heightPixels
        }
        return screenHeight
    }

    /**
     * @param context 上下文对象
     * @return 屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var screenWidth: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )
            // Same approach as the height, using the left and right insets.
            screenWidth = windowMetrics.bounds.width() - insets.right - insets.left
        } else {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenWidth = displayMetrics.widthPixels
        }
        return screenWidth
    }

    fun sp2px(sp: Float): Int {
        // The user's font scale applies. The result is truncated, not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt()
    }
}
