package com.cytavel.publicbundle.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON through Gson; text that does not parse gives null.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? = try {
        gson.fromJson<T>(json, type)
    } catch (e: Exception) {
        null
    }
}
