/*
 * Computes a measured size for a view that keeps a width-to-height ratio parsed from a string such
 * as "16:9", optionally preceded by a side part and a comma. setDimensionRatio splits off that
 * side part, then setDimensionRatioValue stores width divided by height. getMeasurePoint takes the
 * size from the chosen side's MeasureSpec and derives the other side from the ratio. Malformed or
 * non-positive input leaves the previous ratio unchanged, and while the ratio is 0 getMeasurePoint
 * returns (0, 0).
 */
package com.cytavel.ads.provider

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.cytavel.hellobikeatlas.R
import kotlin.math.abs

class HBRatioHelper(var context: Context, var view: View, attrs: AttributeSet? = null) {
    /**
     * Defaults to WIDTH, so without a side part the width is the fixed side.
     */
    private var dimensionRatioSide = WIDTH
    var dimensionRatioValue = 0f
        get
        private set

    init {
        if (null != attrs) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.HBRatioHelper)

            val ratio =
                typedArray.getString(0)


            setDimensionRatio(ratio)

            typedArray.recycle()
        }
    }

    fun getMeasurePoint(widthMeasureSpec: Int, heightMeasureSpec: Int): Point {
        val point = Point()
        // Example with "16:9" and the WIDTH side: a width spec size of 320 gives y = (320 /
        // 1.777…).toInt() = 180.
        if (dimensionRatioValue > 0) {
            if (dimensionRatioSide == WIDTH) {
                point.x = View.MeasureSpec.getSize(widthMeasureSpec)
                point.y = (point.x / dimensionRatioValue).toInt()
            } else {

                // Example on the HEIGHT side: 180 times 1.777… gives x = 320.
                point.y = View.MeasureSpec.getSize(heightMeasureSpec)
                point.x = (point.y * dimensionRatioValue).toInt()
            }
        }
        return point

    }

    companion object{
        const val WIDTH = 1
        const val HEIGHT = 2
    }


    fun setDimensionRatio(dimensionRatio: String?) {
        if (dimensionRatio.isNullOrEmpty()) {
            return
        }

        var value = dimensionRatio
        // The part before the comma is passed as the side even if the value after it then turns
        // out invalid; parts after a second comma are ignored.
        if (dimensionRatio.contains(",")) {
            val split = dimensionRatio.split(",")

            if (split.size <= 1) {
                return
            } else {
                setDimensionRatioSide(split[0])
                if (!split[1].contains(":")) {
                    return
                }
                value = split[1]
            }
        } else if (!dimensionRatio.contains(":")) {
            return
        }

        setDimensionRatioValue(value)
    }

    fun setDimensionRatioSide(ratioSide: String?) {
        if (ratioSide.isNullOrEmpty()) {
            return
        }
        if (ratioSide.trim().count() == 1){
            if (ratioSide == "" || ratioSide ==""){
                this.dimensionRatioSide = WIDTH
            }

            if (ratioSide == "" || ratioSide ==""){
                this.dimensionRatioSide = HEIGHT
            }
        }
    }


    fun setDimensionRatioValue(ratioValue: String?) {
        if (ratioValue.isNullOrEmpty()) {
            return
        }

        val split = ratioValue.split(":")

        try {

            val widthValue = split[0].toFloat()
            val heightValue = split[1].toFloat()

            // Both parts must be positive, so "0:9" or "-16:9" keep the previous ratio.
            if (widthValue > 0 && heightValue > 0) {
                this.dimensionRatioValue = abs(widthValue / heightValue)
            }
        } catch (err: NumberFormatException) {
            // a ratio that is not numeric is ignored
        }
    }

}
