package com.cytavel.publicbundle.utils

/** Text helpers (the name the callers import): null as empty text, and whether text is empty. */
object NaviCategory {
    @JvmStatic
    fun safeText(text: String?): String = text ?: ""

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
