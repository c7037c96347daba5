package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

/** The spotlight's mask: the screen darkened but for a clear circle over the lit view. */
class SpotLightMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val maskPaint = Paint().apply { color = Color.BLACK; alpha = (0.8f * 255).toInt() }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private var circleX = 0f
    private var circleY = 0f
    private var radius = 0f

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /** [x], [y]: the circle's top left corner; [r]: its radius. */
    fun updateCircleLocation(x: Float, y: Float, r: Float) {
        circleX = x + r
        circleY = y + r
        radius = r
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        if (radius > 0) canvas.drawCircle(circleX, circleY, radius, clearPaint)
    }
}
