/*
 * Draws a spinner of radial lines whose colours fade along a ramp, and turns the fade with an
 * endless ValueAnimator that steps a start index. Construction reads attributes, builds the paint
 * and the ramp, and starts the animator at once. Measuring fixes a square size and derives line
 * length and stroke width from it. Each animator step sets mCurrentIndex and invalidates, and
 * onDraw colours every line by its offset from that index. Detaching cancels and drops the
 * animator.
 */
package com.cytavel.ui.partiaload

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import com.cytavel.hellobikeatlas.R
import kotlin.math.min

class HMUIChrysanthemumView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val TAG = "HMUIChrysanthemumView"
    private var mColor: Int = Color.parseColor("#FFBCC4CC")
    private var mTransparentColor: Int = Color.parseColor("#00BCC4CC")
    /**
     * The line count sizes mColors, sets the rotation step to 360/N and the stroke width to
     * width/N.
     */
    private var mLineCount = 12
    private var mStrokeWidth = 0
    private var mWidth = 0
    private var mHeight = 0
    private var mLineLength = 0
    private lateinit var mBgPaint: Paint
    private lateinit var mColors: Array<Int>
    private var mAnimating = false
    private var mCurrentIndex = 0
    private var mAnimator: ValueAnimator? = null

    /**
     * The order matters: initAttributes may change mLineCount and the colours that initColors
     * reads, and the paint must exist before onMeasure sets its stroke width.
     */
    init {
        initAttributes(context, attrs)
        initPaint()
        initColors()
        startAnimation(900)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After stopAnimation, mAnimator stays non-null, so a stopped view is not restarted here.
        // Only the cancel on detach lets a new animator be built.
        if (!isAnimating() && mAnimator == null) {
            startAnimation(900)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAnimating()) {
            cancelAnimation()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = mWidth / 2f
        val centerY = centerX
        // onMeasure keeps the view square, so the centre Y equals the centre X. With 12 lines each
        // step is 30 degrees, and because the canvas turns once before the loop, the first line is
        // drawn one step past the top.
        val rotateAngle = 360f / mLineCount
        canvas.rotate(rotateAngle, centerX, centerY)
        for (i in 0 until mLineCount) {
            val currentIndex = (mCurrentIndex + i) % mLineCount
            mBgPaint.color = mColors[currentIndex]
            // Starting half a stroke below the edge keeps the round cap inside the view.
            val startY = mStrokeWidth / 2f
            val endY = mStrokeWidth / 2f + mLineLength
            canvas.drawLine(centerX, startY, centerX, endY, mBgPaint)
            canvas.rotate(rotateAngle, centerX, centerY)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each side takes the spec size for EXACTLY and AT_MOST and 24dp only when unspecified;
        // the smaller side is then used for both.
        mWidth = measureSize(dp2px(context, 24f), widthMeasureSpec)
        mHeight = measureSize(dp2px(context, 24f), heightMeasureSpec)
        mHeight = min(mWidth, mHeight)
        mWidth = min(mWidth, mHeight)
        // This is integer division: a 72px view gives 12px lines and, with 12 lines, a 6px stroke.
        mLineLength = mWidth / 6
        mStrokeWidth = mWidth / mLineCount
        mBgPaint.strokeWidth = mStrokeWidth.toFloat()
        setMeasuredDimension(mWidth, mHeight)
    }

    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize
        }
        return result
    }

    private fun initPaint() {
        mBgPaint = Paint()
        mBgPaint.isAntiAlias = true
        mBgPaint.strokeJoin = Paint.Join.ROUND
        mBgPaint.strokeCap = Paint.Cap.ROUND
    }

    private fun initColors() {
        val colorEvaluator = ArgbEvaluator()
        // The ratio falls from 1 to 1/N, so index 0 is the transparent colour and index N-1 is
        // nearest mColor. With 12 lines, index 6 is halfway.
        mColors = Array(mLineCount, init = {
            var ratio = (mLineCount - it).toFloat() / mLineCount
            colorEvaluator.evaluate(ratio, mColor, mTransparentColor) as Int
        })
    }

    fun stopAnimation() {
        if (mAnimator != null) {
            mAnimator!!.removeAllListeners()
            mAnimator!!.cancel()
            mAnimating = false
        }
    }

    private fun cancelAnimation() {
        if (mAnimator != null) {
            mAnimator!!.removeAllListeners()
            mAnimator!!.cancel()
            mAnimator = null
            mAnimating = false
        }
    }

    private fun isAnimating() = mAnimating

    private fun startAnimation(duration: Int) {
        if (mAnimator == null) {
            // The value counts from mLineCount down to 0 over each cycle, with linear timing and
            // endless repeats. The values N and 0 give the same offset modulo N.
            mAnimator = ValueAnimator.ofInt(mLineCount, 0)
            mAnimator!!.duration = duration.toLong()
            mAnimator!!.setTarget(0)
            mAnimator!!.repeatCount = ValueAnimator.INFINITE
            mAnimator!!.interpolator = LinearInterpolator()
            mAnimator!!.addUpdateListener { animator ->
                if (mCurrentIndex != animator.animatedValue as Int) {
                    mCurrentIndex = animator.animatedValue as Int;
                    Log.i(TAG,"--> invalidate")
                    invalidate()
                }
            }
        }
        if (mAnimator != null) {
            mAnimator!!.start()
        }
        mAnimating = true
    }


    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.HMUIChrysanthemumView)
        // Values are read by position in the styleable array: 2 is the line colour, 0 the faded
        // end and 1 the count. Each keeps its default when absent.
        mColor = typedArray.getColor(2,
                mColor);
        mTransparentColor = typedArray.getColor(0,
                mTransparentColor);
        mLineCount = typedArray.getInt(1,
                mLineCount);
        typedArray.recycle();
    }


    /**
     * The result is truncated toward zero; for example, 24dp at density 3 gives 72px.
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.resources.displayMetrics).toInt()
    }
}
