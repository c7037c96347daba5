/*
 * String extensions that convert text to an Int or a color, falling back to 0 or a given default.
 */
package com.cytavel.messagekit.util

import android.graphics.Color

fun String?.parseIntSafe(): Int {
    if (this.isNullOrEmpty()) {
        return 0;
    }
    var resultInt = 0
    try {
        // Going through BigDecimal accepts decimals and truncates them: "12.9" gives 12, "abc"
        // gives 0.
        resultInt = this.toBigDecimalOrNull()?.toInt() ?: resultInt
    } catch (e: Exception) {

    }
    return resultInt
}

fun String?.parseColorOrDefault(defaultColor: String): Int {
    if (this.isNullOrEmpty()) {
        return Color.parseColor(defaultColor);
    }
    var defaultColorInt: Int
    try {
        defaultColorInt = Color.parseColor(this)
    } catch (e: Exception) {
        // defaultColor must itself be a valid color string, or Color.parseColor throws from here.
        defaultColorInt = Color.parseColor(defaultColor)
    }
    return defaultColorInt
}
