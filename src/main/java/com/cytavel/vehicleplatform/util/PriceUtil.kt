package com.cytavel.vehicleplatform.util

import java.math.BigDecimal

object PriceUtil {
    /**
     * A price in fen as yuan, without trailing zeros: 1250 gives "12.5", 1200 gives "12".
     */
    @JvmStatic
    fun priceFormatSub(priceFen: Int): String =
        BigDecimal(priceFen).movePointLeft(2).stripTrailingZeros().toPlainString()
}
