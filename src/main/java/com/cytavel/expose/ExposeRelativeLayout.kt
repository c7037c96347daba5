/*
 * Wraps a FrameLayout so that it reports an exposure to a listener when it stops being shown after
 * being shown long enough. Window attach, focus gain and onVisibleChange(true) restart the
 * ExposeChecker timer. Detach, focus loss and onVisibleChange(false) run checkExposure, which
 * passes the measured seconds to the listener. Once onVisibleChange has been called, checks switch
 * from the full cover test to the looser visible-rect test for the rest of the view's life.
 */
package com.cytavel.expose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.rentcar.R

class ExposeRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        id = R.id.expose_layout
    }

    private var visible = false

    private var visibilityChanged = false

    private val exposeChecker by lazy {
        ExposeChecker()
    }

    private fun checkExposure() {
        val isExposed = if (visibilityChanged) {
            exposeChecker.isExposedByVisibleRect(this)
        } else {
            exposeChecker.isExposedByCover(this)
        }
        if (isExposed) {
            exposeListener?.onExpose(exposeChecker.getDuration())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        exposeChecker.restartTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The check runs before the restart, so the time measured ends at detach.
        checkExposure()
        exposeChecker.restartTimer()
    }

    fun onVisibleChange(visible: Boolean) {
        visibilityChanged = true
        // Only transitions act; a first call with false does nothing because visible starts false.
        if (this.visible != visible) {
            if (visible) {
                exposeChecker.restartTimer()
            } else {
                checkExposure()
            }
            this.visible = visible
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            exposeChecker.restartTimer()
        } else {
            checkExposure()
        }
    }

    /**
     * 曝光监听器
     */
    private var exposeListener: ExposeListener? = null

    fun setExposeListener(exposeListener: ExposeListener) {
        this.exposeListener = exposeListener
    }

    fun setExposeListener(exposeListener: (duration: Float) -> Unit) {
        this.exposeListener = object : ExposeListener {
            override fun onExpose(duration: Float) {
                exposeListener.invoke(duration)
            }
        }
    }
}
