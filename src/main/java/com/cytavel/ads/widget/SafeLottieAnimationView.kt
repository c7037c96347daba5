/*
 * Lottie view that stops drawing for good once a draw throws.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.HbLogger

/**
 * 如果lottie出现异常崩溃，则不进行绘制处理
 */
class SafeLottieAnimationView : LottieAnimationView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set once and never reset, so after the first exception every later onDraw returns without
     * drawing.
     */
    private var isErrorOccurs = false

    override fun onDraw(canvas: Canvas?) {
        if (isErrorOccurs) return
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
            HbLogger.log(e.message)
        }
    }
}
