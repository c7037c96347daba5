package com.cytavel.publicbundle.utils

/** Time spans in words. */
object TimeFormatUtils {
    /** A number of minutes as days, hours and minutes, leaving out the parts that are zero (none: "0分钟"). */
    fun formatMinutes(minutes: Long): String {
        val text = StringBuilder()
        if (minutes >= 1440) text.append(minutes / 1440).append("天")
        if (minutes % 1440 >= 60) text.append(minutes % 1440 / 60).append("小时")
        if (minutes % 60 > 0 || text.isEmpty()) text.append(minutes % 60).append("分钟")
        return text.toString()
    }
}
