package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.cytavel.magiccube.parser.engine.GradientParserHolder
import kotlin.math.cos
import kotlin.math.sin

/** A card's bar progress: a rounded track and the filled part (progress of max), each a colour or a linear gradient. */
class BorderProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, maxOf(max, 0))
            invalidate()
        }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0B82F1") }
    private var backgroundGradient: GradientParserHolder.Gradient? = null
    private var progressGradient: GradientParserHolder.Gradient? = null
    private val rect = RectF()

    fun setBackgroundGradient(gradient: GradientParserHolder.Gradient) {
        backgroundGradient = gradient
        invalidate()
    }

    fun setProgressGradient(gradient: GradientParserHolder.Gradient) {
        progressGradient = gradient
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressGradient = null
        progressPaint.color = color
        invalidate()
    }

    private fun shader(gradient: GradientParserHolder.Gradient?, w: Float, h: Float): Shader? {
        gradient ?: return null
        val rad = Math.toRadians(gradient.angle.toDouble())
        val dx = (sin(rad) * w / 2).toFloat()
        val dy = (-cos(rad) * h / 2).toFloat()
        return LinearGradient(w / 2 - dx, h / 2 - dy, w / 2 + dx, h / 2 + dy, gradient.colors, gradient.positions, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0 || h <= 0) return
        val radius = h / 2
        trackPaint.shader = shader(backgroundGradient, w, h)
        rect.set(0f, 0f, w, h)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (max <= 0 || progress <= 0) return
        progressPaint.shader = shader(progressGradient, w, h)
        rect.set(0f, 0f, w * progress / max, h)
        canvas.drawRoundRect(rect, radius, radius, progressPaint)
    }
}
