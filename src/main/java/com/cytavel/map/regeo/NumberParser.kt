/*
 * Null-tolerant string-to-number conversions that return a caller-supplied default, exposed to
 * Java as static methods of NumberParser.
 */
@file:JvmName("NumberParser")

package com.cytavel.map.regeo

/*
 * 将字符串安全转换为数值的工具，为空或转换失败时返回给定的默认值。
 */

/**
 * 将字符串转换为浮点数，转换失败或为空时返回默认值。
 */
fun parseFloatOrDefault(value: String?, default: Float = 0f): Float {
    return try {
        // A null value short-circuits to the default, and text such as "abc" throws and is caught.
        value?.toFloat() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}

/**
 * 将字符串转换为双精度浮点数，转换失败或为空时返回默认值。
 */
fun parseDoubleOrDefault(value: String?, default: Double = 0.0): Double {
    return try {
        value?.toDouble() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}

/**
 * 将字符串转换为整型，转换失败或为空时返回默认值。
 */
fun parseIntOrDefault(value: String?, default: Int = 0): Int {
    return try {
        // Decimal text such as "3.5" fails integer parsing and yields the default, not a truncated
        // value.
        value?.toInt() ?: default
    } catch (e: NumberFormatException) {
        default
    }
}
