/*
 * Wraps a FrameLayout so that a ratio helper can fix its measured size and a round helper can hook
 * into drawing and resizing. Measuring asks the ratio helper for a size only when its stored ratio
 * value is positive. Otherwise the parent's specs pass through untouched. Drawing puts the round
 * helper's preDraw and drawPath around the normal FrameLayout draw. Every size change is passed
 * on, so that helper works from the current bounds. The public ratio and radius setters pass their
 * arguments to the matching helper and return its result.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RatioMethodInterface,
    RoundMethodInterface {

    /**
     * Both helpers get this view and the same inflation attributes. They are built as property
     * initializers, so they exist before any measure, draw or size callback reaches this class.
     */
    private val hbRoundHelper = HBRoundHelper(context, this, attrs)

    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    override fun draw(canvas: Canvas) {
        // preDraw runs before the frame and its children draw, and drawPath runs after them.
        // Whatever drawPath paints therefore lands on top of the content, and swapping the two
        // calls would change that.
        hbRoundHelper.preDraw(canvas)
        super.draw(canvas)
        hbRoundHelper.drawPath(canvas)
    }

    /**
     * Returns the round helper's value unchanged; the frame adds nothing of its own to it.
     */
    fun getInnerPaddingLeft(): Float = hbRoundHelper.getInnerPaddingLeft()

    fun getInnerPaddingRight(): Float = hbRoundHelper.getInnerPaddingRight()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a ratio set, measure at the exact size the ratio helper computes
        if (hbRatioHelper.dimensionRatioValue > 0) {
            // EXACTLY leaves FrameLayout no room to adjust. If the helper returns 300 by 200, the
            // frame is 300 by 200 and its children are measured inside that box.
            val point = hbRatioHelper.getMeasurePoint(widthMeasureSpec, heightMeasureSpec)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper is told only after super has recorded the new size. This includes the first
        // layout, when the old size is 0 by 0.
        hbRoundHelper.onSizeChanged(w, h)
    }

    override fun setDimensionRatio(dimensionRatio: String?) =
        hbRatioHelper.setDimensionRatio(dimensionRatio)

    override fun setDimensionRatioSide(ratioSide: String?) =
        hbRatioHelper.setDimensionRatioSide(ratioSide)

    override fun setDimensionRatioValue(ratioValue: String?) =
        hbRatioHelper.setDimensionRatioValue(ratioValue)

    override fun setRadius(radiusDp: Float) = hbRoundHelper.setRadius(radiusDp)

    override fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) = hbRoundHelper.setRadius(radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp, radiusBottomRightDp)

    override fun setRadiusBottom(radiusDp: Float) = hbRoundHelper.setRadiusBottom(radiusDp)

    override fun setRadiusBottomLeft(radiusDp: Float) = hbRoundHelper.setRadiusBottomLeft(radiusDp)

    override fun setRadiusBottomRight(radiusDp: Float) = hbRoundHelper.setRadiusBottomRight(radiusDp)

    override fun setRadiusLeft(radiusDp: Float) = hbRoundHelper.setRadiusLeft(radiusDp)

    override fun setRadiusRight(radiusDp: Float) = hbRoundHelper.setRadiusRight(radiusDp)

    override fun setRadiusTop(radiusDp: Float) = hbRoundHelper.setRadiusTop(radiusDp)

    override fun setRadiusTopLeft(radiusDp: Float) = hbRoundHelper.setRadiusTopLeft(radiusDp)

    override fun setRadiusTopRight(radiusDp: Float) = hbRoundHelper.setRadiusTopRight(radiusDp)

    override fun setStrokeWidthColor(width: Float, radius: Float, color: Int) = hbRoundHelper.setStrokeWidthColor(width, radius, color)

}
