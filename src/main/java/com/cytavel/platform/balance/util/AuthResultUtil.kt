package com.cytavel.platform.balance.util

/**
 * Turns the loosely typed maps the balance pages receive (DSL native calls, intent extras, JSON
 * parsed into Map, the Alipay SDK's auth result) into a String-keyed map: a null map becomes an
 * empty one, each key its text. The callers use it under several names; all do the same.
 */
object AuthResultUtil {

    @JvmStatic
    fun normalize(map: Map<*, *>?): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        map?.forEach { (key, value) -> if (key != null) result[key.toString()] = value }
        return result
    }

    @JvmStatic
    fun normalizeParams(map: Map<*, *>?): Map<String, Any?> = normalize(map)

    @JvmStatic
    fun parseMap(map: Map<*, *>?): Map<String, Any?> = normalize(map)

    @JvmStatic
    fun toMap(map: Map<*, *>?): Map<String, Any?> = normalize(map)

    @JvmStatic
    fun convertMap(map: Map<*, *>?): Map<String, Any?> = normalize(map)

    /** The map itself, or an empty one when it is null (the Alipay result keeps its value type). */
    @JvmStatic
    fun <V> parse(map: Map<String, V>?): Map<String, V> = map ?: emptyMap()
}

/** The map with String keys, as [AuthResultUtil.toMap] gives it. */
fun Map<*, *>?.toMap(): Map<String, Any?> = AuthResultUtil.toMap(this)
