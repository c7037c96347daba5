/*
 * Draws a row of dots centred in the view, filling the dot at position with the selected colour
 * and the others with the unselected colour. Radius, spacing and both colours are read once at
 * construction. Callers set number, then position, because only setPosition asks for a redraw.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.cytavel.hellobikeatlas.R

class BannerIndicator constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    private val paint: Paint
    private val selectedColor: Int
    private var unselectedColor: Int = 0
    private var dotRadius: Float = 0.toFloat()
    private var spacing: Float = 0.toFloat()
    private var position: Int = 0// pos从第0个开始，也就是第一个
    private var number: Int = 0

    init {
        paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Attributes are read by index, so indices 0 to 3 must match the declared styleable order;
        // the defaults are red, black, a radius of 10 and a spacing of 20.
        val a = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator)
        selectedColor = a.getColor(1, Color.RED)
        unselectedColor = a.getColor(3, Color.BLACK)
        dotRadius = a.getDimension(0, 10f)
        spacing = a.getDimension(2, 20f)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 优先计算起始位置
        val width = (width / 2).toFloat()
        val stepX = 2 * dotRadius
        // With 3 dots, radius 10, spacing 20 and a 300-wide view, the row is 100 wide, startX is
        // 100 and the centres fall at 110, 150 and 190.
        var startX = width - (number * stepX + (number - 1) * spacing) / 2
        val startY = (height / 2).toFloat()
        canvas.save()
        if (number > 0) {
            for (i in 0 until number) {
                paint.color = if (i == position) selectedColor else unselectedColor
                // 绘制圆点
                canvas.drawCircle(startX + dotRadius + stepX * i + spacing * i, startY, dotRadius, paint)
            }
        }
        canvas.restore()
    }

    /**
     * Does not invalidate, so a new count appears only on the next redraw.
     */
    fun setNumber(number: Int) {
        this.number = number
    }

    fun setPosition(position: Int) {
        this.position = position
        invalidate()
    }
}
