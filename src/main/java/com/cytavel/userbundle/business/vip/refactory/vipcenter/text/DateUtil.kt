package com.cytavel.userbundle.business.vip.refactory.vipcenter.text

import com.cytavel.userbundle.business.vip.refactory.vipcenter.util.DateFormatUtil as VipDateFormat

/** The VIP pages' dates: a time (ms since the epoch) in a date pattern, as DateFormatUtil formats it. */
object DateUtil {
    fun formatDate(time: Long, pattern: String): String = VipDateFormat.format(time, pattern)

    object DateFormatUtil {
        fun format(time: Long, pattern: String): String = VipDateFormat.format(time, pattern)
    }
}
