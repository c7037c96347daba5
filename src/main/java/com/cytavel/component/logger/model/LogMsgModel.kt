/*
 * Holds one log record, stamped at construction with the current time and its text form; the other
 * fields start empty for the caller to fill.
 */
package com.cytavel.component.logger.model

import java.text.SimpleDateFormat
import java.util.Date

class LogMsgModel {
    var date: Date? = null
    var platform: String = "android"
    var dateStr: String? = null              //yyyy-MM-dd HH:mm:ss
    var module: String? = null
    var msg: String? = null
    var customDic: HashMap<String, Any>? = null
    var level: LogLevel? = null
    var callStack:String? = null
    var position:String? = null

    init {
        if (date == null) {
            date = Date()
        }
        // dateStr is set only here, so assigning date later leaves it unchanged.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        date?.let {
            dateStr = sdf.format(it)
        }
    }
}
