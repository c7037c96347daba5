/*
 * Wraps a Lottie animation view so that the first exception thrown while drawing is logged and all
 * later drawing of this view is skipped, instead of the exception escaping onDraw.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.AppLogger

/**
 * lottie动画绘制出现异常时，不再做绘制，防止意外Crash
 */
class SafeLottieAnimationView : LottieAnimationView {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    private var isErrorOccurs = false

    override fun onDraw(canvas: Canvas) {
        if (isErrorOccurs) {
            return
        }
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            // This is set once and never cleared, so the view stays blank for the rest of its
            // life.
            isErrorOccurs = true
            AppLogger.error(e?.message)
        }
    }


}
