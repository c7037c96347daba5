package com.cytavel.magiccube.parser

import android.app.Activity
import com.cytavel.magiccube.model.MagicUnit
import com.cytavel.magiccube.model.MagicValue

/**
 * Turns the document's sizes into pixels. "rpx" (and a bare number) is a 750-wide design unit,
 * scaled by widthScale; "px" and "dp" are density pixels, "sp" scaled pixels; "N%" is a percent.
 * MagicCube.init sets the three factors from the screen.
 */
object DisplayScale {

    @JvmField
    var density: Float = 1f
    var scaledDensity: Float = 1f
    var widthScale: Float = 1f

    private var clickCallback: ((String) -> Unit)? = null

    fun getDensity(): Float = density

    fun setDensity(value: Float) {
        density = value
    }

    /** Where a card's click url is reported, as MagicCube.init joins it to the card url listener. */
    fun setClickCallback(callback: (String) -> Unit) {
        clickCallback = callback
    }

    fun notifyClick(url: String) {
        clickCallback?.invoke(url)
    }

    /**
     * "50%" gives a percent; any other value is converted to pixels; an unreadable value gives 0 px.
     */
    fun parseValue(text: String): MagicValue {
        val s = text.trim()
        if (s.endsWith("%")) {
            val v = s.dropLast(1).trim().toFloatOrNull() ?: return MagicValue.ZERO
            return MagicValue(v, MagicUnit.PERCENT)
        }
        return MagicValue(toPxFloat(s), MagicUnit.PIXEL)
    }

    fun toPxFloat(text: String?): Float {
        val s = text?.trim()?.lowercase() ?: return 0f
        fun num(suffix: String) = s.removeSuffix(suffix).trim().toFloatOrNull() ?: 0f
        return when {
            s.endsWith("rpx") -> num("rpx") * widthScale
            s.endsWith("px") -> num("px") * density
            s.endsWith("dp") -> num("dp") * density
            s.endsWith("sp") -> num("sp") * scaledDensity
            else -> num("") * widthScale
        }
    }

    fun toPx(text: String?): Int = Math.round(toPxFloat(text))

    fun parse(text: String?): Int = toPx(text)

    fun parseSize(text: String?): Float = toPxFloat(text)

    fun parseDimension(text: String?): Float = toPxFloat(text)

    fun isDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
}
