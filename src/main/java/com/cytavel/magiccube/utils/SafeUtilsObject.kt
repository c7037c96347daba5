package com.cytavel.magiccube.utils

/**
 * SafeUtils as its callers name it (SafeUtils.runSafely, SafeUtils.hasText ...): the functions of
 * SafeUtils.kt reached through one object.
 */
object SafeUtils {

    fun runSafely(block: () -> Unit): Unit? = com.cytavel.magiccube.utils.runSafely(block)

    fun hasText(text: String?): Boolean = text.hasText()

    fun parseFloatOr(input: String?, default: Float): Float =
        com.cytavel.magiccube.utils.parseFloatOr(input, default)

    fun parseFloatOrElse(input: String?, default1: Float, default2: Float): Float =
        com.cytavel.magiccube.utils.parseFloatOrElse(input, default1, default2)
}
