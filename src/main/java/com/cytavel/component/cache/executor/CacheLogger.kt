/*
 * Writes debug and error messages under one tag; each call returns the logger so calls chain.
 */
package com.cytavel.component.cache.executor

import android.util.Log

internal object CacheLogger {
    private val tag = "HelloCache"
    fun log(msg: String): CacheLogger {
        Log.d(tag, msg)
        return this
    }

    fun logError(msg: String): CacheLogger {
        Log.e(tag, msg)
        return this
    }
}
