package com.cytavel.business.order.util

import java.text.SimpleDateFormat
import java.util.Locale

/** An order's time as the order cards show it. */
object TimeFormatUtil {

    fun format(timeMillis: Long): String? = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(timeMillis)
}
