package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The VIP centre's level arc: a half circle in the level's colour, the growth so far drawn over it
 * out of the maximum, and a dot where the point (the growth that keeps the level) stands.
 */
class VipLevelArcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var maxProgress = 100
    private var currentProgress = 0
    private var pointProgress = 0

    private val stroke = 4 * resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#66FFFFFF")
    }
    private val fill = Paint(track).apply { color = Color.WHITE }
    private val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E8C48A") }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setArcBgColor(color: Int) {
        track.color = color
        invalidate()
    }

    fun setPointProgress(point: Int) {
        pointProgress = point
        invalidate()
    }

    fun setProgress(progress: Int) {
        currentProgress = progress
        invalidate()
    }

    private fun sweep(value: Int) = if (maxProgress <= 0) 0f else 180f * value.coerceIn(0, maxProgress) / maxProgress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = (minOf(width / 2f, height.toFloat()) - stroke).coerceAtLeast(0f)
        val oval = RectF(width / 2f - radius, height - radius, width / 2f + radius, height + radius)
        canvas.drawArc(oval, 180f, 180f, false, track)
        canvas.drawArc(oval, 180f, sweep(currentProgress), false, fill)
        val angle = Math.toRadians(180.0 + sweep(pointProgress))
        canvas.drawCircle(oval.centerX() + radius * Math.cos(angle).toFloat(),
            oval.centerY() + radius * Math.sin(angle).toFloat(), stroke, dot)
    }
}
