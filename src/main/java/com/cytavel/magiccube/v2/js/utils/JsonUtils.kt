package com.cytavel.magiccube.v2.js.utils

import org.json.JSONObject

/** The card scripts' JSON helpers under the name the A/B and native-call bridges use; JsonConverter does the work. */
object JsonUtils {
    fun jsonToMap(json: JSONObject): Map<String, Any?> = JsonConverter.toMap(json)

    fun mapToJson(map: Map<*, *>): JSONObject = JsonConverter.toJsonObject(map)
}
