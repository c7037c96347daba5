/*
 * Gives a LinearLayout a size chosen by a ratio helper and drawing hooks from a round helper.
 * onMeasure swaps in exact specs built from the ratio helper's point only when its ratio value is
 * above zero. LinearLayout then lays out its children within that fixed box. draw calls the round
 * helper first and last around the normal pass, and onSizeChanged passes on each new size. The
 * ratio and radius setters all pass through to the helpers.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RatioMethodInterface,
    RoundMethodInterface {

    /**
     * One helper of each kind per layout, built from this layout's inflation attributes.
     */
    private val hbRoundHelper = HBRoundHelper(context, this, attrs)

    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    override fun draw(canvas: Canvas) {
        // The children are drawn between these two calls, so drawPath output is painted over every
        // child.
        hbRoundHelper.preDraw(canvas)
        super.draw(canvas)
        hbRoundHelper.drawPath(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a ratio set, measure at the exact size the ratio helper computes
        if (hbRatioHelper.dimensionRatioValue > 0) {
            // Weights and match_parent children are resolved against this forced size. A helper
            // point of 400 by 100 means a weight split shares those 400 pixels.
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
        // New width and height reach the helper only after LinearLayout's own bookkeeping in
        // super.
        hbRoundHelper.onSizeChanged(w, h)
    }

    /**
     * The view adds no requestLayout of its own here. Whether a new ratio takes effect before the
     * next layout pass depends on the helper.
     */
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
