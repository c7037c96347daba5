package com.cytavel.library.lego.helper.grid.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** The grid pager's page dots: one dot a page, the current page's in the selected colour. */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val dotSize = 5 * density
    private val dotSpacing = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectedColor = Color.parseColor("#242729")
    private var unselectedColor = Color.parseColor("#D8D8D8")
    private var pager: ViewPager? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = invalidate()
    }

    /** A null colour keeps the default. */
    fun setColors(selected: Int?, unselected: Int?) {
        selected?.let { selectedColor = it }
        unselected?.let { unselectedColor = it }
        invalidate()
    }

    fun attachToPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        requestLayout()
        invalidate()
    }

    private fun pageCount() = pager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        val width = (count * dotSize + (count - 1).coerceAtLeast(0) * dotSpacing).toInt()
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((dotSize * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = pageCount()
        if (count <= 1) return
        val total = count * dotSize + (count - 1) * dotSpacing
        var x = (width - total) / 2 + dotSize / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == pager?.currentItem) selectedColor else unselectedColor
            canvas.drawCircle(x, y, dotSize / 2, paint)
            x += dotSize + dotSpacing
        }
    }
}
