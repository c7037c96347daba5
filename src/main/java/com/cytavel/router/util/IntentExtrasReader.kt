package com.cytavel.router.util

import android.content.Intent

/**
 * Reads a page's parameter from the extras of the intent that opened it, as text, whatever type
 * the opener put it in (a router request's extra, a string or a number); null when it is not there.
 * UriParamReader reads the same from the link's query.
 */
object IntentExtrasReader {

    @JvmStatic
    fun getString(intent: Intent?, key: String): String? {
        return intent?.extras?.get(key)?.toString()
    }

    /** getString under the name the Kotlin pages call. */
    @JvmStatic
    fun readParam(intent: Intent?, key: String): String? = getString(intent, key)
}
