package com.cytavel.common.utils

import java.math.BigDecimal

/** Money as the pages show it: the amount in yuan without trailing zeros (50.0 -> "50", 12.50 -> "12.5"). */
class MoneyFormatter {
    companion object {
        fun format(money: Float): String = BigDecimal(money.toString()).stripTrailingZeros().toPlainString()
    }
}
