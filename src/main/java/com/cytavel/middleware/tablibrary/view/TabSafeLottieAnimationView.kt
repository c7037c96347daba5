package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * The tab bar's Lottie view: once drawing an animation fails it draws nothing more, rather than
 * crashing the home page.
 */
class TabSafeLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs) {

    private var failed = false

    override fun onDraw(canvas: Canvas) {
        if (failed) {
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            failed = true
            e.printStackTrace()
        }
    }
}
