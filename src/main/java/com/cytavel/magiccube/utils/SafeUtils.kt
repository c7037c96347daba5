/*
 * Top-level helpers that turn null input or exceptions into fallback values instead of letting
 * them propagate.
 */
package com.cytavel.magiccube.utils

import com.cytavel.magiccube.v2.log.Logger2

/**
 * 安全解析 Float，为空或失败返回 default
 */
fun parseFloatOr(input: String?, default: Float): Float {
    // For example, "1.5" gives 1.5, while both null and "abc" give default.
    return try { input?.toFloat() ?: default } catch (e: Throwable) { default }
}

/**
 * 支持不同默认值：input 为空返回 default2，解析抛错返回 default1
 */
fun parseFloatOrElse(input: String?, default1: Float, default2: Float): Float {
    return try {
        input?.toFloat() ?: default2
    } catch (e: Throwable) {
        default1
    }
}

/**
 * 安全执行代码块，成功返回 Unit，捕获异常并记录后返回 null
 */
fun runSafely(block: () -> Unit): Unit? {
    return try {
        // On success the block's Unit is returned, so callers can use ?: to react when it failed.
        block()
    } catch (e: Throwable) {
        Logger2.logThrowable(throwable = e)
        null
    }
}

/**
 * 安全子串：越界返回 null
 */
fun substringSafe(input: String?, start: Int): String? {
    // A negative start or a start past the end gives null, while a start equal to the length gives
    // an empty string.
    return try { input?.substring(start) } catch (e: Throwable) { null }
}

fun String?.hasText(): Boolean {
    // Null strings and strings of only whitespace both count as having no text.
    return this?.isBlank()?.not() ?: false
}
