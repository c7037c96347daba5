package com.cytavel.middle.securitycenter.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 录音文件名里的时间：yyyyMMddHHmmss。
 */
object WeChatLoginContract {
    fun formatDate(time: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(time))
}
