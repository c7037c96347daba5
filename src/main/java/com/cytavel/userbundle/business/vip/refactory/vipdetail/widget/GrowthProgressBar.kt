package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The VIP detail page's growth bar: a track, the part from the start point (the current level's
 * share) to the progress filled; the end point (dp) keeps the bar's end short of the view's.
 */
class GrowthProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progressPercent = 0f
        private set
    var startPoint = 0f
        private set
    private var endInset = 0f

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3A3A48") }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E8C48A") }

    fun setProgressPercent(percent: Float) {
        progressPercent = percent.coerceIn(0f, 1f)
        invalidate()
    }

    fun setStartPoint(point: Float) {
        startPoint = point.coerceIn(0f, 1f)
        invalidate()
    }

    fun setEndPoint(dp: Int) {
        endInset = dp * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val length = (width - endInset).coerceAtLeast(0f)
        canvas.drawRect(0f, 0f, length, height.toFloat(), track)
        canvas.drawRect(length * startPoint.coerceAtMost(progressPercent), 0f, length * progressPercent,
            height.toFloat(), fill)
    }
}
