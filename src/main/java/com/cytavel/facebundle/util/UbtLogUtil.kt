package com.cytavel.facebundle.util

import org.json.JSONObject

/**
 * Formats a UBT log value: the map as one JSON object string.
 */
object UbtLogUtil {
    fun formatLog(values: Map<String, Any>): String = JSONObject(values).toString()
}
