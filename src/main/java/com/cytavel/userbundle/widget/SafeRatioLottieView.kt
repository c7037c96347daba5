/*
 * Sizes a Lottie animation view from an aspect ratio, or from a fraction of the screen width, and
 * clips its drawing to rounded corners. init reads the ratio, the screen fraction and the corner
 * radius from attributes. onMeasure uses screen-based sizing when both ratios are nonzero and the
 * screen width is positive, and otherwise sizes against the parent's specs. onSizeChanged stores
 * the bounds that genRadiusPath turns into the clip used by draw.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.ScreenUtils

class SafeRatioLottieView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SafeLottieAnimationView(context, attrs, defStyleAttr) {

    /**
     * Zero means no ratio: measureOnRatio then keeps the parent's specs, and onMeasure never takes
     * the screen path.
     */
    private var widthHeightRatio: Float = 0.0F
    /**
     * Fraction of the screen width used as the view's width; zero turns screen-based sizing off.
     */
    private var widthRatioBaseScreen: Float = 0.0F
    private var radiusRadius: Int = 0
    private var radiusPaint: Paint? = null
    private var radiusPath: Path? = null
    private var radiusRectF: RectF? = null

    init {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.SafeRatioView)
        widthHeightRatio = ta.getFloat(R.styleable.SafeRatioView_srv_width_height_ratio, 0.0F)
        widthRatioBaseScreen = ta.getFloat(R.styleable.SafeRatioView_srv_width_ratio_base_screen, 0.0F)
        // A value above zero allocates the path and rect below, and that is what turns on clipping
        // in draw.
        radiusRadius = ta.getDimensionPixelSize(R.styleable.SafeRatioView_srv_radius_radius, 0)
        ta.recycle()
        if (radiusRadius > 0) {
            radiusPath = Path()
            radiusPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            radiusPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            radiusRectF = RectF()
        }
    }

    private fun genRadiusPath(): Path? {
        // Null means no radius was set, so draw skips clipping; the path is reused and reset each
        // call so an older rectangle never lingers.
        val path = radiusPath ?: return null
        path.reset()
        radiusRectF?.let {
            path.addRoundRect(it, radiusRadius.toFloat(), radiusRadius.toFloat(), Path.Direction.CW)
        }
        return path
    }

    private fun measureOnRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)

        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        var finalWidthMeasureSpec = widthMeasureSpec
        var finalHeightMeasureSpec = heightMeasureSpec

        // For example, an exact width of 300 px with ratio 0.5 gives an exact height of (300 × 0.5
        // + 0.5).toInt() = 150; the + 0.5 rounds to the nearest pixel.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
            if (widthHeightRatio != 0.0F) {
                finalHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((widthSize * widthHeightRatio + 0.5F).toInt(), View.MeasureSpec.EXACTLY)
            } else {
                finalHeightMeasureSpec = heightMeasureSpec
            }
        } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            if (widthHeightRatio != 0.0F) {
                finalWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((heightSize / widthHeightRatio + 0.5F).toInt(), View.MeasureSpec.EXACTLY)
            } else {
                finalWidthMeasureSpec = widthMeasureSpec
            }
        } else if (heightMode != View.MeasureSpec.EXACTLY && widthHeightRatio != 0.0F) {
            // Both sides non-exact with a ratio set recompute the height from the width size.
            finalHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((widthSize * widthHeightRatio + 0.5F).toInt(), View.MeasureSpec.EXACTLY)
        }
        setMeasuredDimension(finalWidthMeasureSpec, finalHeightMeasureSpec)
    }

    /**
     * Ignores the parent's specs. For example, a 1080 px screen with fraction 0.8 gives width 864,
     * and ratio 2 gives height 432; both are truncated, not rounded.
     */
    private fun measureOnScreenRatio() {
        val screenWidth = ScreenUtils.getScreenWidth(context) * 1.0F
        val realWidth = screenWidth * widthRatioBaseScreen
        val realHeight = realWidth * 1.0F / widthHeightRatio
        setMeasuredDimension(
            View.MeasureSpec.makeMeasureSpec(realWidth.toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(realHeight.toInt(), View.MeasureSpec.EXACTLY)
        )
    }

    override fun draw(canvas: Canvas) {
        val path = genRadiusPath()
        if (path == null) {
            super.draw(canvas)
        } else {
            // 按圆角路径裁剪后绘制
            canvas.save()
            canvas.clipPath(path)
            super.draw(canvas)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The ratio is a divisor on the screen path, so both values must be nonzero; if any check
        // fails, sizing falls back to the parent's specs.
        if (widthRatioBaseScreen == 0.0F
            || widthHeightRatio == 0.0F
            || ScreenUtils.getScreenWidth(context) <= 0)
        {
            measureOnRatio(widthMeasureSpec, heightMeasureSpec)
        } else {
            measureOnScreenRatio()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radiusRectF?.set(0.0F, 0.0F, w.toFloat(), h.toFloat())
    }

    /**
     * This only stores the value and requests no new layout, so it takes effect on the next
     * measure pass.
     */
    fun setWidthHeightRatio(widthHeightRatio: Float) {
        this.widthHeightRatio = widthHeightRatio
    }

    /** The view's width as a part of the screen's; applies from the next measure pass. */
    fun setWidthRatioBaseScreen(widthRatioBaseScreen: Float) {
        this.widthRatioBaseScreen = widthRatioBaseScreen
    }
}
