package com.cytavel.library.lego.util

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Module data arrives as parsed JSON (maps and lists); these turn it into the module's own types.
 */
object LegoJsonUtils {
    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> jsonObjToObj(obj: Any?, clazz: Class<T>): T? {
        if (obj == null) return null
        return try {
            gson.fromJson(if (obj is String) obj else gson.toJson(obj), clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> jsonObjToList(obj: Any?, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (obj == null) return list
        try {
            val array = JsonParser.parseString(if (obj is String) obj else gson.toJson(obj)).asJsonArray
            array.forEach { element -> gson.fromJson(element, clazz)?.let { list.add(it) } }
        } catch (e: Exception) {
            // not a list of this type: empty
        }
        return list
    }
}
