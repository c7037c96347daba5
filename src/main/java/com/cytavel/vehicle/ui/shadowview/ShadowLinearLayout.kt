package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that draws a soft shadow around its content: [setShadowElevation] sets the
 * shadow's blur (px, kept as padding so the shadow shows inside the view), [setShadowAlpha] its
 * strength (0 hides it).
 */
class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rect = RectF()
    private var shadowAlpha = 0f
    private var shadowElevation = (6 * resources.displayMetrics.density).toInt()

    init {
        setWillNotDraw(false)
        // shadow layers are drawn only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        updateShadow()
    }

    fun setShadowAlpha(alpha: Float) {
        shadowAlpha = alpha.coerceIn(0f, 1f)
        updateShadow()
    }

    fun setShadowElevation(elevation: Int) {
        shadowElevation = elevation.coerceAtLeast(0)
        updateShadow()
    }

    private fun updateShadow() {
        val blur = shadowElevation.toFloat()
        if (shadowAlpha > 0f && blur > 0f) {
            paint.setShadowLayer(blur, 0f, 0f, Color.argb((shadowAlpha * 255 * 0.3f).toInt(), 0, 0, 0))
        } else {
            paint.clearShadowLayer()
        }
        setPadding(shadowElevation, shadowElevation, shadowElevation, shadowElevation)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (shadowAlpha > 0f && shadowElevation > 0) {
            val inset = shadowElevation.toFloat()
            rect.set(inset, inset, width - inset, height - inset)
            canvas.drawRoundRect(rect, inset, inset, paint)
        }
        super.onDraw(canvas)
    }
}
