/*
 * Builds styling objects for order dialogs: button parameters copied from ButtonListData, and a
 * GradientDrawable background made from color strings, a border and a corner radius.
 * createBtnParams hands the button's style fields to createDrawable, which checks every color
 * string with checkoutColorIsRight before parsing it. Invalid colors are skipped instead of
 * throwing, so bad input only drops that part of the styling.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.blankj.utilcode.util.Utils
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicleplatform.ext.dp
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import kotlin.math.roundToInt

open class OrderDialogBaseParams {

    companion object {
        /**
         * Null, blank, a missing leading '#' and a string that Color.parseColor cannot read
         * are rejected.
         */
        fun checkoutColorIsRight(rightColor: String?): String? {
            if(rightColor == null) return null
            if (rightColor.isBlank()) return null
            // Checking for '#' before parsing rejects color names such as "red", which
            // Color.parseColor would otherwise accept.
            if ('#' != rightColor[0]) return null
            // Color.parseColor throws on unreadable input, and runCatching turns that into a
            // failure. A valid string is returned unchanged.
            if (runCatching { Color.parseColor(rightColor) }.isFailure) return null
            return rightColor

        }
    }

    /**
     * bgDrawable can be null, because createDrawable returns null when the button has neither a
     * background color nor gradient colors.
     */
    fun createBtnParams(buttonListData: ButtonListData): OrderDialogBtnParams {
        val orderDialogBtnParams = OrderDialogBtnParams()
        orderDialogBtnParams.txtColorString = buttonListData.color
        orderDialogBtnParams.txtSize = buttonListData.size
        orderDialogBtnParams.clickAutoClose = buttonListData.clickAutoClose
        orderDialogBtnParams.url = buttonListData.url
        orderDialogBtnParams.weight = buttonListData.weight
        orderDialogBtnParams.bgDrawable = createDrawable(
            bgColor = buttonListData.bgColor,
            gradientColors = buttonListData.gradientColors,
            borderWidth = buttonListData.borderWidth,
            borderColor = buttonListData.borderColor,
            radius = buttonListData.cornerRadius
        )
        return orderDialogBtnParams
    }

    fun createDrawable(
        bgColor: String? = null,
        gradientColors: Array<String>? = null,
        borderWidth: Number? = null,
        borderColor: String? = null,
        radius: Float? = null
    ): GradientDrawable? {
        // A drawable is built only when there is a non-empty bgColor or at least one gradient
        // color. A border width or radius on its own yields null.
        if((bgColor != null && StringUtils.isNotEmpty(bgColor)) || !gradientColors.isNullOrEmpty()){
            val gradientDrawable = GradientDrawable()
            if (!gradientColors.isNullOrEmpty()) {
                // With two or more entries, only the valid ones are kept. For example, two entries
                // with one invalid leave a single color, which becomes a solid fill. Two valid
                // colors make a left-to-right gradient.
                if (gradientColors.size >= 2) {
                    val colors = ArrayList<Int>()
                    gradientColors.forEach {
                        val color = checkoutColorIsRight(it)
                        if (color != null) {
                            colors.add(Color.parseColor(color))
                        }
                    }
                    if (colors.size >= 2) {
                        gradientDrawable.colors = colors.toIntArray()
                    } else if (colors.size == 1) {
                        gradientDrawable.setColor(colors[0])
                    }
                    gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else if (gradientColors.size == 1) {
                    // A single gradient entry is used as a solid fill if it is valid.
                    gradientColors.forEach {
                        val color = checkoutColorIsRight(it)
                        if (color != null) {
                            gradientDrawable.setColor(Color.parseColor(color))
                        }
                    }
                }
            }
            // A valid bgColor is applied after the gradient, so setColor replaces any gradient
            // colors set above.
            if(bgColor != null){
                val checkColor = checkoutColorIsRight(bgColor)
                if (checkColor != null) {
                    gradientDrawable.setColor(Color.parseColor(bgColor))
                }
            }
            // The stroke is drawn only when the width is given and borderColor is valid. The width
            // is converted from dp to pixels and rounded, so a width of 1 at density 3 gives 3 px.
            if(borderWidth != null){
                val checkoutColorIsRight = checkoutColorIsRight(borderColor)
                if(checkoutColorIsRight != null){
                    gradientDrawable.setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,borderWidth.toFloat(),Utils.getApp().applicationContext.resources.displayMetrics).roundToInt(),Color.parseColor(checkoutColorIsRight))
                }
            }
            if (radius != null) {
                gradientDrawable.cornerRadius = radius.dp.toFloat()
            }
            return gradientDrawable
        }
        return null
    }

}
