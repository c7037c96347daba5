/*
 * Turns strings such as "rgb(230,215,201)" or "rgba(230,215,201,1)" into packed ARGB color ints,
 * falling back to a color resource. getColorValue picks a private parser by the string's prefix.
 * Each parser resolves the fallback color first and returns it for empty input, a wrong number of
 * components, or any parse exception, which it logs.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cytavel.android.component.logger.core.Logger

object ColorUtils {

    /**
     * 根据RGB字符串返回颜色信息
     */
    private fun getColorFromRGB(context: Context, RGB: String?, @ColorRes defaultColor:Int): Int {

        val defColor = ContextCompat.getColor(context,defaultColor)

        if (RGB.isNullOrEmpty()) return defColor

        @Suppress("TooGenericExceptionCaught")
        try {
            // Index 4 skips "rgb(" and the last character drops ")", so "rgb(230,215,201)" becomes
            // [230, 215, 201]. A non-integer part or a too-short string throws and is caught
            // below.
            val rgbSplit = RGB!!.subSequence(4, RGB.length - 1).split(",").map { it.trim().toInt() }
            //验证颜色
            if (rgbSplit.size != 3) return defColor
            // Alpha is fixed at 0xff, so 230, 215, 201 packs to 0xFFE6D7C9.
            return 0xff shl 24 or (rgbSplit[0] shl 16) or (rgbSplit[1] shl 8) or (rgbSplit[2])
        } catch (e: Exception) {
            Logger.error(e.message)
            return defColor
        }
    }

    /**
     * 根据RGBA字符串返回颜色信息
     */
    private fun getColorFromRGBA(context: Context, RGBA: String?, @ColorRes defaultColor:Int): Int {

        val defColor = ContextCompat.getColor(context,defaultColor)

        if (RGBA.isNullOrEmpty()) return defColor

        @Suppress("TooGenericExceptionCaught")
        try {
            // Index 5 skips "rgba(". All four parts are parsed as floats so the alpha can be
            // fractional.
            val rgbaSplit = RGBA!!.subSequence(5, RGBA.length - 1).split(",").map { it.trim().toFloat() }
            //验证颜色
            if (rgbaSplit.size != 4) return defColor
            // Alpha goes from 0–1 to 0–255 and is rounded by adding 0.5, so 1 gives 255 and 0.5
            // gives 128. The color parts are truncated to ints.
            return ((0.5f + rgbaSplit[3] * 255).toInt() shl 24) or (rgbaSplit[0].toInt() shl 16) or (rgbaSplit[1].toInt() shl 8) or (rgbaSplit[2].toInt())
        } catch (e: Exception) {
            Logger.error(e.message)
            return defColor
        }
    }

    /**
     * 根据rgb/rgba字符串返回色值信息
     * 输入：rgb(230,215,201) 或 rgba(230,215,201,1)
     */
    fun getColorValue(context: Context, rgba:String?, @ColorRes defaultColor:Int): Int {

        val defColor = ContextCompat.getColor(context,defaultColor)

        if (rgba.isNullOrBlank()) return defColor

        return when {
            // "rgba" has to be tested before "rgb", because every rgba string also starts with
            // "rgb". Both tests ignore case.
            rgba!!.startsWith("rgba", true) -> getColorFromRGBA(context, rgba, defaultColor)
            rgba.startsWith("rgb", true) -> getColorFromRGB(context, rgba, defaultColor)
            else -> return defColor
        }
    }
}
