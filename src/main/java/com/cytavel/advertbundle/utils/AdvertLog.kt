/*
 * Provides top-level logcat helpers that share one default tag, exposed to Java as static methods
 * of AdvertLog.
 */
@file:JvmName("AdvertLog")

package com.cytavel.advertbundle.utils

import android.util.Log

/**
 * Lightweight logger that outputs to logcat.
 */
fun logDebug(message: String, tag: String = "CommonAdvertBundle") {
    Log.d(tag, message)
}

fun logWarning(message: String, tag: String = "CommonAdvertBundle") {
    Log.w(tag, message)
}
