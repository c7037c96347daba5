package com.cytavel.easy.expose

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * A FrameLayout that tells its ExposureCallback each time it comes into view: shown in an attached
 * window with part of it on screen, after having been out of view (checked before each draw).
 */
open class ExposureFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var exposureCallback: ExposureCallback? = null
    private var inView = false
    private var exposeTimes = 0
    private val checker = ViewTreeObserver.OnPreDrawListener {
        checkExposure()
        true
    }

    fun setExposureCallback(callback: ExposureCallback?) {
        exposureCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(checker)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(checker)
        inView = false
        super.onDetachedFromWindow()
    }

    private fun checkExposure() {
        val visible = isShown && getGlobalVisibleRect(Rect())
        if (visible && !inView) {
            exposeTimes++
            exposureCallback?.show(exposeTimes)
        }
        inView = visible
    }
}
