/*
 * Serialises a log message to one JSON object followed by a comma, so successive appends build a
 * comma-separated sequence in the log file.
 */
package com.cytavel.component.logger.destination.fileDestination

import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

import org.json.JSONObject

class JsonLogFormatter: LogFormatter {
    override fun format(model: LogMsgModel): String {
        val jsonObj = JSONObject()
        jsonObj.put("msg", model.msg)
        jsonObj.put("level", model.level)
        jsonObj.put("module", model.module)

        // Only error entries carry the call stack.
        if (model.level == LogLevel.ERROR) {
            jsonObj.put("callStack", model.callStack)
        }

        jsonObj.put("date", model.date?.time)
        jsonObj.put("dateStr", model.dateStr)

        jsonObj.put("position", model.position)
        // Interpolated, so a null map is written as the text null rather than dropped.
        jsonObj.put("customDic", "${model.customDic}")
        jsonObj.put("logFileVersion", 1)
        jsonObj.put("platform", model.platform)

        return "${jsonObj},"
    }
}
