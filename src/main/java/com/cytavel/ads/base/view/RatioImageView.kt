/*
 * Extends AppCompatImageView with the same pairing of a ratio helper and a round helper. The ratio
 * helper decides the measured size whenever its ratio value is positive, and the round helper is
 * called on both sides of the image's draw. The helper also gets every new width and height. With
 * no positive ratio the view measures exactly like a plain image view. Each ratio and radius
 * setter is a one-line pass-through to a helper, so their behaviour lives entirely in those
 * helpers.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.cytavel.ads.provider.HBRatioHelper
import com.cytavel.ads.provider.HBRoundHelper
import com.cytavel.ads.provider.RatioMethodInterface
import com.cytavel.ads.provider.RoundMethodInterface

open class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), RatioMethodInterface,
    RoundMethodInterface {

    /**
     * Created per view from the constructor's attrs, so two image views never share helper state.
     */
    private val hbRoundHelper = HBRoundHelper(context, this, attrs)

    private val hbRatioHelper = HBRatioHelper(context, this, attrs)

    override fun draw(canvas: Canvas) {
        // Order matters: preDraw before the drawable is painted, drawPath after it. Anything
        // drawPath paints sits above the image.
        hbRoundHelper.preDraw(canvas)
        super.draw(canvas)
        hbRoundHelper.drawPath(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a ratio set, measure at the exact size the ratio helper computes
        if (hbRatioHelper.dimensionRatioValue > 0) {
            // With EXACTLY specs, the drawable's intrinsic size no longer affects the result. A
            // 1000 by 500 bitmap in a view the helper sizes to 200 by 200 still yields a 200 by
            // 200 view.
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
        // Runs after super so the helper sees the size the view now has, not the previous one.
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
