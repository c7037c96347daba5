package com.cytavel.magiccube.utils

/** Text checks for callers that hand in values which may be null. */
object StringUtils {
    /** True for text with at least one character; null and "" are empty. */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
