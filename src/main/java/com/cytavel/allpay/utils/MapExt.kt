package com.cytavel.allpay.utils

/** A map parsed from JSON with its keys as strings; null gives an empty map. */
fun Map<*, *>?.normalize(): Map<String, Any?> {
    if (this == null) return emptyMap()
    val result = LinkedHashMap<String, Any?>()
    for ((key, value) in this) {
        if (key != null) result[key.toString()] = value
    }
    return result
}
