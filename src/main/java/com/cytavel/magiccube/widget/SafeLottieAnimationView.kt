/*
 * Lottie view that stops drawing for good after the first Exception thrown while drawing, logging
 * its message instead of letting it propagate.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.AppLogger

open class SafeLottieAnimationView : LottieAnimationView {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    //是否发生过错误
    private var isErrorOccurs = false

    override fun onDraw(canvas: Canvas) {
        // The flag is never reset, so after one failure this view draws nothing more.
        if (isErrorOccurs) return
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
            AppLogger.log(e.message)
        }
    }
}
