/*
 * Thin wrappers over android.util.Log at verbose, debug and warning levels, sharing one default
 * tag that callers may override.
 */
package com.cytavel.taskcenter.ext

import android.util.Log

private const val TAG = "HBAndroidTaskCenter"

fun logVerbose(message: String, tag: String = TAG) {
    Log.v(tag, message)
}

fun logDebug(message: String, tag: String = TAG) {
    Log.d(tag, message)
}

fun logWarning(message: String, tag: String = TAG) {
    Log.w(tag, message)
}
