/*
 * Wraps Lottie drawing so an exception in onDraw is logged through AppLogger instead of
 * propagating. The first failure sets isErrorOccurs, and it is never reset, so every later draw is
 * skipped and the view stays blank.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.AppLogger

open class SafeLottieAnimationView : LottieAnimationView {

    private var isErrorOccurs = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        if (isErrorOccurs) {
            return
        }

        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
            AppLogger.log(e.message)
        }
    }

}
