/*
 * Pretty-prints log messages that are JSON objects or arrays with two-space indentation, and
 * leaves null, non-JSON or unparsable messages as they were.
 */
package com.cytavel.logger

import com.cytavel.component.logger.destination.LogFilter
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MsgJsonFormatter : LogFilter {
    override fun filter(model: LogMsgModel): LogMsgModel {
        try {
            val trim = model.msg?.trim()
            trim?.apply {
                // At most one of the two checks can match, since the trimmed text starts with a
                // single character.
                if (trim.startsWith("{")) model.msg = JSONObject(this).toString(2)
                if (trim.startsWith("[")) model.msg = JSONArray(this).toString(2)
            }
        } catch (ex: JSONException) {
            // not valid JSON, the message is kept as it is
        }
        return model
    }
}
