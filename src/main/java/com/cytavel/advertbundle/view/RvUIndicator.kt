package com.cytavel.advertbundle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The carousel's page dots: one a page, the current one filled white, the others grey, centred in the view. */
class RvUIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density
    private val spacing = 6 * resources.displayMetrics.density
    private var size = 0
    private var position = 0

    fun setSize(size: Int) {
        this.size = size
        invalidate()
    }

    fun setPosition(position: Int) {
        this.position = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (size <= 0) return
        val rowWidth = size * 2 * radius + (size - 1) * spacing
        var x = (width - rowWidth) / 2 + radius
        for (i in 0 until size) {
            paint.color = if (i == position) Color.WHITE else Color.LTGRAY
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += 2 * radius + spacing
        }
    }
}
