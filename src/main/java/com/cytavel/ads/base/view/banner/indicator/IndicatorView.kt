package com.cytavel.ads.base.view.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Page marks under a banner, centred at its bottom. Style 0 draws every mark as a rounded bar
 * radius * 2 high and ratio times as wide; style 5 draws lines of lineWidth, the selected one of
 * selectedLineWidth and selectedRadius. Sizes are in dp. It is made in code, or inflated from the
 * insert banner dialog's layout (hb_ad_dialog_insert_banner).
 */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), Indicator {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var count = 0
    private var selected = 0
    private var color = 0x33000000
    private var selectorColor = -0x1
    private var style = 0
    private var radius = 2.5f
    private var selectedRadius = 2.5f
    private var ratio = 1f
    private var spacing = 6f
    private var lineWidth = 8f
    private var selectedLineWidth = 8f
    private var bottomMargin = 8f

    override val view: View get() = this

    override val params: ViewGroup.LayoutParams
        get() = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (this@IndicatorView.bottomMargin * density).toInt()
        }

    fun setIndicatorColor(color: Int) = apply { this.color = color }

    fun setIndicatorSelectorColor(color: Int) = apply { selectorColor = color }

    fun setIndicatorStyle(style: Int) = apply { this.style = style }

    fun setIndicatorRadius(radius: Float) = apply {
        this.radius = radius
        selectedRadius = radius
    }

    fun setIndicatorSelectedRadius(radius: Float) = apply { selectedRadius = radius }

    fun setIndicatorRatio(ratio: Float) = apply { this.ratio = ratio }

    fun setIndicatorSpacing(spacing: Float) = apply { this.spacing = spacing }

    fun setIndicatorLineWidth(width: Float) = apply { lineWidth = width }

    fun setIndicatorSelectedLineWidth(width: Float) = apply { selectedLineWidth = width }

    fun setBottomMargin(margin: Float) = apply { bottomMargin = margin }

    private fun markWidth(index: Int): Float = when {
        style == 5 -> if (index == selected) selectedLineWidth else lineWidth
        else -> radius * 2 * ratio
    } * density

    private fun markHeight(index: Int): Float =
        (if (style == 5 && index == selected) selectedRadius else radius) * 2 * density

    override fun initIndicatorCount(pagerCount: Int) {
        count = pagerCount
        selected = 0
        visibility = if (pagerCount > 1) VISIBLE else GONE
        requestLayout()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {}

    override fun onPageSelected(position: Int) {
        selected = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0f
        var height = 0f
        for (i in 0 until count) {
            width += markWidth(i) + if (i > 0) spacing * density else 0f
            height = maxOf(height, markHeight(i))
        }
        setMeasuredDimension(width.toInt() + 1, height.toInt() + 1)
    }

    override fun onDraw(canvas: Canvas) {
        var left = 0f
        for (i in 0 until count) {
            val w = markWidth(i)
            val h = markHeight(i)
            paint.color = if (i == selected) selectorColor else color
            rect.set(left, (measuredHeight - h) / 2, left + w, (measuredHeight + h) / 2)
            canvas.drawRoundRect(rect, h / 2, h / 2, paint)
            left += w + spacing * density
        }
    }
}
