/*
 * Parses colour strings with a fallback and reshapes decimal strings as text, without ever
 * converting them to numbers. trimTrailingZeros drops trailing zeros from the fraction, and
 * normalizeDecimal applies it only while the amount-format switch is on. formatTwoDecimals pads or
 * truncates the fraction to two digits. The nullable top-level wrappers carry JvmName so that Java
 * can call them.
 */
package com.cytavel.allpay.utils

import android.graphics.Color
import com.cytavel.allpay.base.cashier.CashierSwitches

/**
 * Any exception from parsing, such as an unrecognised format, yields defaultColor.
 */
fun String.parseColorOrDefault(defaultColor: Int = Color.BLACK): Int = try {
    Color.parseColor(this)
} catch (e: Exception) {
    defaultColor
}

/**
 * 规范化小数字符串：去掉尾部无效的 0 和多余的小数点
 *
 * 示例:
 * - "135.210" -> "135.21"
 * - "135.2000" -> "135.2"
 * - "135.000" -> "135"
 * - "135." -> "135"
 * - "0.000" -> "0"
 * - "10.10" -> "10.1"
 * - "135" -> "135"
 */
fun String.normalizeDecimal(): String {
    // With the switch off, the input is returned as it is, surrounding whitespace included.
    return if (CashierSwitches.isAmountFormatEnabled()) {
        trimTrailingZeros()
    } else {
        this
    }
}

fun String.trimTrailingZeros(): String {
    try {
        if (isBlank()) return this

        val trimmedDecimal = trim()

        // 检查点号数量
        val dotCount = trimmedDecimal.count { it == '.' }
        // This returns before trimming, so " 1.2.3 " keeps its spaces.
        if (dotCount > 1) return this // 多个小数点直接返回原值

        val dotIndex = trimmedDecimal.indexOf('.')

        // 如果没有小数点，直接返回
        if (dotIndex == -1) {
            return trimmedDecimal
        }

        // A leading dot leaves integerPart empty, so ".50" gives ".5" and ".00" gives "".
        val integerPart = trimmedDecimal.substring(0, dotIndex)
        val decimalPart = trimmedDecimal.substring(dotIndex + 1)

        // 去掉小数部分末尾的所有 '0'
        val strippedDecimal = decimalPart.trimEnd('0')

        // 如果去掉 0 后小数部分为空，返回整数部分
        if (strippedDecimal.isEmpty()) {
            return integerPart
        }

        return "$integerPart.$strippedDecimal"
    } catch (e: Exception) {
        return this
    }
}

fun String.formatTwoDecimals(): String {
    try {
        // Blank input is treated as zero.
        if (isBlank()) return "0.00"

        val changeValue = trim()
        val dotIndex = changeValue.indexOf('.')

        // 如果没有小数点，直接补 .00
        if (dotIndex == -1) {
            return "$changeValue.00"
        }

        val integerPart = changeValue.substring(0, dotIndex)
        val decimalPart = changeValue.substring(dotIndex + 1)

        // 小数部分为空，补 00
        if (decimalPart.isEmpty()) {
            return "$integerPart.00"
        }

        // 小数部分只有1位，补0
        if (decimalPart.length == 1) {
            // For example, "3.5" becomes "3.50".
            return "$integerPart.${decimalPart}0"
        }

        // 正好2位，直接返回
        if (decimalPart.length == 2) {
            // A longer fraction falls through to truncation, so "1.999" becomes "1.99".
            return changeValue
        }

        // 超过2位，截取前2位（直接截断，不四舍五入）
        return "$integerPart.${decimalPart.substring(0, 2)}"
    } catch (e: Exception) {
        return ""
    }
}

/** [color] ("#RRGGBB") as a colour, or [defaultColor] when it is missing or not a colour. */
@JvmName("parseColorOf")
fun parseColorOrDefault(color: String?, defaultColor: Int = Color.BLACK): Int =
    color?.parseColorOrDefault(defaultColor) ?: defaultColor

/** [value] as normalizeDecimal shows it; null shows as "". */
@JvmName("normalizeDecimalOf")
fun normalizeDecimal(value: String?): String = value?.normalizeDecimal().orEmpty()
