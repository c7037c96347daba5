package com.cytavel.allpay.utils

import org.codehaus.jackson.type.TypeReference

/**
 * The pay code's JSON calls under this name; the work is JsonUtils2's.
 */
object JsonUtils {
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = JsonUtils2.fromJson(json, type)

    @JvmStatic
    fun <T> fromJsonType(json: String?, type: TypeReference<T>): T? = JsonUtils2.fromJsonType(json, type)

    @JvmStatic
    fun <T> parseArray(json: String?, type: Class<T>): List<T>? = JsonUtils2.fromJsonList(json, type)

    @JvmStatic
    fun toJson(value: Any?): String = JsonUtils2.toJson(value) ?: ""
}
