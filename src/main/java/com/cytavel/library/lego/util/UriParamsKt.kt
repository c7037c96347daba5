/*
 * Reads query parameters from a nullable Uri and returns defaults instead of throwing.
 */
package com.cytavel.library.lego.util

import android.net.Uri

/**
 * 获取 query 指定参数
 */
fun Uri?.getQueryParam(key: String?, default: String = ""): String {
    var value = default
    if (this == null) {
        return value;
    }
    if (key.isNullOrBlank()) {
        return value;
    }
    try {
        // Exceptions, such as on a non-hierarchical uri, leave the default in place.
        value = getQueryParameter(key) ?: value
    } catch (e: Exception) {
    }
    return value
}

/**
 * 获取所有 Query 参数
 */
fun Uri?.getAllQueryParams(): HashMap<String, String> {
    val params = HashMap<String, String>()
    if (this == null) {
        return params
    }
    try {
        if (Uri.EMPTY != this) {
            // A key with no value maps to empty text; a repeated key keeps its first value.
            queryParameterNames.forEach { key ->
                params[key] = getQueryParam(key)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return params
}
