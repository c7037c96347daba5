package com.cytavel.publicbundle.utils

import java.math.BigDecimal

/** A number as the pages show it, without trailing zeros (1.0 -> "1", 1.30 -> "1.3"). */
object NumberUtil {
    @JvmStatic
    fun format(value: Double): String = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
}
