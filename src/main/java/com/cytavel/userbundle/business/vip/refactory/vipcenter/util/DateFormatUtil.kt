package com.cytavel.userbundle.business.vip.refactory.vipcenter.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A time (ms since the epoch) in the given date pattern, e.g. "MM.dd". */
object DateFormatUtil {
    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
}
