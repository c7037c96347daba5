/*
 * Draws a fixed-size circular countdown ring: a full pale circle, with a gradient arc on top that
 * starts at the top and shrinks as progress rises. onMeasure fixes the size from the radius.
 * onLayout then fits the arc rectangle inside the stroke and rebuilds the gradient shader when the
 * size changes. refreshProgress stores the fraction and schedules a redraw, which onDraw turns
 * into the arc's sweep angle.
 */
package com.cytavel.mapcommon.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import com.cytavel.vehiclemap.util.DensityUtils

/**
 * 倒计时控件
 */
class HLCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mProgressBackgroundColor: Int by lazy { Color.parseColor("#FFFDF4D6") }
    private val mProgressColorB: Int by lazy { Color.parseColor("#FFFF9B1C") }
    private val mProgressColorE: Int by lazy { Color.parseColor("#FFFFCF1E") }
    /**
     * Twice this radius is the view's measured width and height.
     */
    private var mCircleRadius = DensityUtils.dp2px(18)
    private var mCircleStrokeWidth = DensityUtils.dp2px(2)
    private var mCircleRectF = RectF()
    /**
     * This value is drawn until refreshProgress is first called: 0.3 gives a 252 degree arc.
     */
    private var mProgress = 0.3f
    private var mWidth = 0
    private var mHeight = 0
    private val mProgressBackgroundPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mCircleStrokeWidth
            color = mProgressBackgroundColor
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * The shader is attached later in onLayout, so this base color shows only before the first
     * layout.
     */
    private val mProgressPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mCircleStrokeWidth
            color = mProgressColorB
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawArc(mCircleRectF, 0f, 360f, false, mProgressBackgroundPaint)
        // The sweep is the remaining share of a full turn, drawn clockwise from the top: progress
        // 0.75 leaves a 90 degree arc.
        canvas?.drawArc(mCircleRectF, 270f, (360f * (1 - mProgress)), false, mProgressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored, so the view is always a square of exactly two radii, 36
        // dp for the 18 dp radius.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                mCircleRadius.toInt() * 2,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                mCircleRadius.toInt() * 2,
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Insetting by half the stroke keeps the stroke's outer edge inside the view bounds.
        mCircleRectF.set(
            mCircleStrokeWidth / 2,
            mCircleStrokeWidth / 2,
            width - mCircleStrokeWidth / 2,
            height - mCircleStrokeWidth / 2
        )
        // The shader is rebuilt only when the size changes, not on every layout pass.
        if (mWidth != width || mHeight != height) {
            mWidth = width
            mHeight = height
            val sweepGradient = SweepGradient(
                width / 2.toFloat(),
                height / 2f,
                mProgressColorE,
                mProgressColorB
            )
            val matrix = Matrix()
            // Rotating the gradient by 268 degrees places its color seam just before the arc's 270
            // degree start.
            matrix.setRotate(268f, width / 2f, height / 2f)
            sweepGradient.setLocalMatrix(matrix)
            mProgressPaint.shader = sweepGradient
        }

    }

    fun refreshProgress(progress: Float) {
        mProgress = progress
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate()
    }
}
