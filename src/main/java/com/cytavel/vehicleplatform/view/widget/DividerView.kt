/*
 * Draws a dashed divider line across the middle of the view. Dash size, thickness, colour and
 * orientation start as dp defaults and are then overridden by XML attributes once, during
 * construction. Those values go into a single stroke Paint with a dash effect, and onDraw reuses
 * that Paint for every draw.
 */
package com.cytavel.vehicleplatform.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.util.DimenUtils

class DividerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var dashGap = DimenUtils.dpToPx(2)
    private var dashLength = DimenUtils.dpToPx(4)
    private var dashThickness = DimenUtils.dpToPx(2)
    private var mColor = ContextCompat.getColor(context, R.color.color_0)
    /**
     * This default is never used for drawing: init replaces it with the attribute value, which
     * falls back to 0 (horizontal) when the attribute is absent.
     */
    private var orientation = 1
    private val mPaint = Paint()

    init {

        val array = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.DividerView)
        dashGap = array.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.styleable.DividerView_dash_gap, dashGap)
        dashLength = array.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.styleable.DividerView_dash_length, dashLength)
        dashThickness = array.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.styleable.DividerView_dash_thickness, dashThickness)
        mColor = array.getColor(com.cytavel.hellobikeatlas.R.styleable.DividerView_dash_color, mColor)
        // Only 0 means horizontal; onDraw treats any other value as vertical.
        orientation = array.getInt(com.cytavel.hellobikeatlas.R.styleable.DividerView_dash_orientation, 0)

        mPaint.isAntiAlias = true
        mPaint.color = mColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = dashThickness.toFloat()
        // Intervals alternate drawn and skipped lengths, starting with drawn. Here dashLength sets
        // each drawn segment and dashGap each space.
        mPaint.pathEffect = DashPathEffect(floatArrayOf(dashLength.toFloat(), dashGap.toFloat()), 0f)

        // The TypedArray is recycled only after all five attributes have been read from it,
        // because it cannot be used once recycled.
        array.recycle()
    }

    /**
     * The stroke is centred on the line. For example, a 10 px tall horizontal view with a 4 px
     * thickness puts the line at y=5, so it covers y=3 to y=7.
     */
    override fun onDraw(canvas: Canvas) {
        var startX = 0F
        var startY = 0F
        var stopX: Float
        var stopY: Float
        if (orientation == 0) {//horizontal
            startY = height * 0.5f
            stopX = width.toFloat()
            stopY = startY
        } else {//vertical
            startX = width * 0.5f
            stopX = startX
            stopY  =height.toFloat()
        }
        canvas.drawLine(startX,startY,stopX,stopY, mPaint)
    }

}
