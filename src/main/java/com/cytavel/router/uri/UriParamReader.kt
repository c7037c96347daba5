/*
 * Reads query parameters from an Intent's data URI; with no data URI, getQueryParam returns null
 * and getBooleanQueryParam returns the given default.
 */
package com.cytavel.router.uri

import android.content.Intent

object UriParamReader {

    @JvmStatic
    fun getQueryParam(intent: Intent, key: String): String? {
        return intent.data?.getQueryParameter(key)
    }

    @JvmStatic
    fun getBooleanQueryParam(intent: Intent, key: String, defaultValue: Boolean): Boolean {
        intent.data?.apply {
            return getBooleanQueryParameter(key, defaultValue)
        }
        return defaultValue
    }
}
