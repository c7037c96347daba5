package com.cytavel.magiccube.v2.js.utils

import org.json.JSONArray
import org.json.JSONObject

/** Plain conversions between org.json values and Kotlin maps and lists, nested ones included. */
object JsonConverter {

    fun toMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        json.keys().forEach { key -> map[key] = fromJson(json.opt(key)) }
        return map
    }

    fun toList(json: JSONArray): List<Any?> = (0 until json.length()).map { fromJson(json.opt(it)) }

    fun toJsonObject(map: Map<*, *>): JSONObject {
        val json = JSONObject()
        map.forEach { (key, value) -> if (key != null) json.put(key.toString(), toJsonValue(value)) }
        return json
    }

    /** A map as a JSON object; a JSON object as it is; anything else as null. */
    fun toJson(value: Any?): JSONObject? = when (value) {
        is JSONObject -> value
        is Map<*, *> -> toJsonObject(value)
        else -> null
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        JSONObject.NULL -> null
        else -> value
    }

    private fun toJsonValue(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> toJsonObject(value)
        is Collection<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
        is Array<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
        else -> value
    }
}
