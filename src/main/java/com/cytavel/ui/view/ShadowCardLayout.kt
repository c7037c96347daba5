package com.cytavel.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The shadow card that HMUINoticeBar lays its content in (its shadowRl): a RelativeLayout that draws a
 * rounded card of [setCardBackgroundColor] with a soft shadow of [setShadowRadius] around it. The
 * setters keep their values; [updateView] applies them.
 */
class ShadowCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var cardBackgroundColor = Color.TRANSPARENT
    private var cardCornerRadius = 0f
    private var shadowRadius = 0f

    init {
        setWillNotDraw(false)
        // shadow layers are drawn only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setCardBackgroundColor(color: Int) {
        cardBackgroundColor = color
    }

    fun setCardCornerRadius(radius: Float) {
        cardCornerRadius = radius
    }

    fun setShadowRadius(radius: Float) {
        shadowRadius = radius
    }

    fun updateView() {
        paint.color = cardBackgroundColor
        if (shadowRadius > 0f) {
            paint.setShadowLayer(shadowRadius, 0f, 0f, Color.argb(60, 0, 0, 0))
        } else {
            paint.clearShadowLayer()
        }
        // the shadow is kept inside the view
        val inset = shadowRadius.toInt()
        setPadding(inset, inset, inset, inset)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius)
        canvas.drawRoundRect(rect, cardCornerRadius, cardCornerRadius, paint)
        super.onDraw(canvas)
    }
}
