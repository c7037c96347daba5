package com.cytavel.library.lego.helper.grid.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The scrolling grid's scrollbar: a short track under the list with a thumb that moves as the list
 * scrolls sideways; nothing shows while the whole list fits.
 */
class HorizontalScrollbarIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val trackWidth = 36 * density
    private val barHeight = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var recyclerView: RecyclerView? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = invalidate()
    }

    fun attachToRecyclerView(view: RecyclerView) {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = view
        view.addOnScrollListener(scrollListener)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((barHeight * 3).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val rv = recyclerView ?: return
        val range = rv.computeHorizontalScrollRange()
        val extent = rv.computeHorizontalScrollExtent()
        if (range <= 0 || extent >= range) return
        val left = (width - trackWidth) / 2
        val top = (height - barHeight) / 2
        val radius = barHeight / 2
        paint.color = Color.parseColor("#E5E5E5")
        rect.set(left, top, left + trackWidth, top + barHeight)
        canvas.drawRoundRect(rect, radius, radius, paint)
        val thumbWidth = trackWidth * extent / range
        val thumbLeft = left + (trackWidth - thumbWidth) * rv.computeHorizontalScrollOffset() / (range - extent)
        paint.color = Color.parseColor("#242729")
        rect.set(thumbLeft, top, thumbLeft + thumbWidth, top + barHeight)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
