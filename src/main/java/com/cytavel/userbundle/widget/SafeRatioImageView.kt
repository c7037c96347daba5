/*
 * A SafeCacheImageView that sizes itself from a width/height ratio applied to the parent's measure
 * specs, or from a fraction of the screen width. It can also clip its drawing to a rounded
 * rectangle. The SafeRatioView attributes supply the ratio, the screen fraction and the corner
 * radius. A radius above zero creates the path, rect and paint once in init. onSizeChanged keeps
 * the rect equal to the view bounds, genRadiusPath rebuilds the path from that rect, and draw
 * clips to the path.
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

class SafeRatioImageView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SafeCacheImageView(context, attrs, defStyleAttr) {

    private var widthHeightRatio = 0f
    private var widthRatioBaseScreen = 0f

    // Corner radius in pixels; at zero no path is created, so draw falls through to an unclipped
    // super.draw.
    private var radiusRadius: Int = 0
    private var radiusPath: Path? = null
    private var radiusRectF: RectF? = null
    private var radiusPaint: Paint? = null

    // Returns null when no radius was set; otherwise it resets the shared path and adds a rounded
    // rect from the current bounds, so the path follows the latest size.
    private fun genRadiusPath(): Path? {
        radiusPath?.let { path ->
            path.reset()
            radiusRectF?.also { rectF ->
                path.addRoundRect(rectF, radiusRadius.toFloat(), radiusRadius.toFloat(), Path.Direction.CW)
            }
            return path
        }
        return null
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SafeRatioView).apply {
            // Index 1 is the ratio, 2 the screen fraction and 0 the radius; each defaults to 0,
            // which turns that feature off.
            widthHeightRatio = getFloat(1, 0f)
            widthRatioBaseScreen = getFloat(2, 0f)
            radiusRadius = getDimensionPixelSize(0, 0)
            recycle()
            if (radiusRadius > 0) {
                radiusPath = Path()
                radiusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                }
                radiusRectF = RectF()
            }
        }
    }

    // Takes effect on the next measure pass, because this setter does not request one.
    fun setWidthHeightRatio(widthHeightRatio: Float) {
        this.widthHeightRatio = widthHeightRatio
    }

    override fun draw(canvas: Canvas) {
        val path = genRadiusPath() ?: run {
            super.draw(canvas); return
        }
        // save and restore keep the clip from leaking into whatever is drawn on the canvas
        // afterwards.
        canvas.save()
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restore()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Screen sizing needs a nonzero fraction, a nonzero ratio and a positive screen width, and
        // the ratio check keeps the division in measureOnScreenRatio away from zero.
        if (widthRatioBaseScreen == 0f || widthHeightRatio == 0f || ScreenUtils.getScreenWidth(context) <= 0) {
            measureOnRatio(widthMeasureSpec, heightMeasureSpec)
        } else {
            measureOnScreenRatio()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before the first size change the rect is empty, so clipping would hide everything until
        // layout sets real bounds.
        radiusRectF?.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    private fun measureOnRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var tempWidthMeasureSpec = widthMeasureSpec
        var tempHeightMeasureSpec = heightMeasureSpec

        val maxWidthWithoutPadding = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)

        val maxHeightWithoutPadding = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        // Example: an exact width of 300 with ratio 0.5 gives 300 * 0.5 + 0.5 = 150.5, so the
        // height becomes exactly 150.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY && widthHeightRatio != 0f) {
            val resolutionHeight = (maxWidthWithoutPadding * widthHeightRatio + 0.5f).toInt()
            tempHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(resolutionHeight, View.MeasureSpec.EXACTLY)
        } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY && widthHeightRatio != 0f) {
            val resolutionWidth = (maxHeightWithoutPadding / widthHeightRatio + 0.5f).toInt()
            tempWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(resolutionWidth, View.MeasureSpec.EXACTLY)
        } else if (heightMode != View.MeasureSpec.EXACTLY && widthHeightRatio != 0f) {
            val resolutionHeight = (maxWidthWithoutPadding * widthHeightRatio + 0.5f).toInt()
            tempHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(resolutionHeight, View.MeasureSpec.EXACTLY)
        }
        // When both dimensions are exact or the ratio is 0, the incoming specs pass through
        // unchanged.
        setMeasuredDimension(tempWidthMeasureSpec, tempHeightMeasureSpec)
    }

    // Sizes the view from a fraction of the screen width and the width/height ratio
    private fun measureOnScreenRatio() {
        // Example: a screen width of 1080 and a fraction of 0.5 give a width of 540; with a ratio
        // of 2 the height is 540 / 2 = 270.
        val value = ScreenUtils.getScreenWidth(context) * widthRatioBaseScreen
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(value.toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((value * 1F / widthHeightRatio).toInt(), MeasureSpec.EXACTLY))
    }

    /** The view's width as a part of the screen's; applies from the next measure pass. */
    fun setWidthRatioBaseScreen(widthRatioBaseScreen: Float) {
        this.widthRatioBaseScreen = widthRatioBaseScreen
    }
}
