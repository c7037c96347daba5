// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF

/** Marks as rounded rectangles, side by side, centred in the view. */
class RectangleIndicator(context: Context) : BaseIndicator(context) {

    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 1) return
        val config = indicatorConfig
        val markHeight = (if (config.height > 0) config.height else height).toFloat()
        val total = config.normalWidth * (pageCount - 1) + config.selectedWidth + config.indicatorSpace * (pageCount - 1)
        var left = (width - total) / 2f
        val top = (height - markHeight) / 2f
        for (i in 0 until pageCount) {
            val selected = i == currentPosition
            val markWidth = if (selected) config.selectedWidth else config.normalWidth
            paint.color = if (selected) config.selectedColor else config.normalColor
            rect.set(left, top, left + markWidth, top + markHeight)
            canvas.drawRoundRect(rect, config.radius.toFloat(), config.radius.toFloat(), paint)
            left += markWidth + config.indicatorSpace
        }
    }
}
