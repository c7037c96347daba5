/*
 * Reads a parameter from a nullable Intent's extras, falling back to its data URI query string; a
 * null Intent gives null, and an empty string extra also falls back.
 */
package com.cytavel.platform.balance.util

import android.content.Intent

fun Intent?.getStringParam(key: String): String? {
    if (this == null) return null
    return getStringExtra(key).takeIf { it?.isNotEmpty() == true }
        ?: this.data?.getQueryParameter(key)
}

fun Intent?.getIntParam(key: String): Int? {
    if (this == null) return null
    val extras = getIntExtra(key, Int.MIN_VALUE)
    return if (extras == Int.MIN_VALUE) {
        // hasExtra separates a stored Int.MIN_VALUE from the sentinel returned for a missing key.
        if (hasExtra(key)) {
            extras
        } else {
            this.data?.getQueryParameter(key)?.toIntOrNull()
        }
    } else {
        extras
    }
}
