package com.cytavel.magiccube.v2.log

import android.util.Log

/**
 * The engine's log: every line goes to logcat under one tag, at the level its call names.
 */
object Logger2 {

    const val TAG = "MagicCube"

    fun log(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    fun debug(content: String?) = log(content)

    fun logDebug(msg: String?) = log(msg)

    fun logVerbose(msg: String?) {
        Log.v(TAG, msg ?: "")
    }

    fun info(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    fun logMessage(msg: String?) = info(msg)

    fun warn(msg: String?) {
        Log.w(TAG, msg ?: "")
    }

    fun logWarning(msg: String?) = warn(msg)

    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    fun e(msg: String?) = error(msg)

    fun logError(msg: String?) = error(msg)

    fun logException(throwable: Throwable?) {
        Log.e(TAG, throwable?.message ?: "", throwable)
    }

    fun logThrowable(throwable: Throwable?) = logException(throwable)
}

/**
 * logD, as the preload services call it: a debug line.
 */
fun String?.logD() = Logger2.log(this)
