/*
 * Pairs a parsed float with its MagicUnit and turns it into whole numbers by truncating or by
 * rounding; ZERO and PERCENT_100 are shared constants.
 */
package com.cytavel.magiccube.model

import kotlin.math.roundToInt

/**
 * description ：mc解析后的值带单位
 */
class MagicValue(val value: Float, val unit: MagicUnit) {

    fun floatValue(): Float{
        return value
    }

    fun intValue(): Int{
        // Drops the fraction toward zero, so 2.7 gives 2 and -2.7 gives -2.
        return value.toInt()
    }

    /**
     * 四舍五入
     */
    fun roundInt(): Int{
        // Ties round upward, so 2.5 gives 3 and -2.5 gives -2.
        return value.roundToInt()
    }

    companion object {

        val ZERO = MagicValue(0f, MagicUnit.PIXEL)

        val PERCENT_100 = MagicValue(100f, MagicUnit.PERCENT)

        fun toInt(value: Float): Int{
            return value.toInt()
        }

    }

}
