/*
 * Parsing helpers that turn null or malformed float text into caller-chosen values, plus lowercase
 * hex encoding of byte arrays.
 */
package com.cytavel.magiccube.utils


inline fun parseFloatOrDefault(source: String?, default: Float = 0F): Float {
    return try {
        source?.toFloat() ?: default
    } catch (t: Throwable) {
        default
    }
}

/**
 * A null source returns fallback, but unparsable text returns default; parseFloatOrDefault uses
 * default for both.
 */
inline fun parseFloatOrFallback(source: String?, default: Float = 0F, fallback: Float = 0F): Float {
    return if (source == null) fallback else try {
        source.toFloat()
    } catch (t: Throwable) {
        default
    }
}


fun ByteArray.toHexString(): String {
    if (this.isEmpty()) {
        return ""
    }
    val sb = StringBuilder()
    for (value in this) {
        // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading zero:
        // byte 5 gives "105" and then "05", and byte -1 gives 511, "1ff" and then "ff".
        val hex = Integer.toString((value.toInt() and 0xFF) + 0x100, 16)
        sb.append(hex.substring(1))
    }
    return sb.toString()
}

inline fun String?.isNotNullOrBlank(): Boolean {
    return !isNullOrBlank()
}
