/*
 * Thin wrappers over android.util.Log at four levels, all sharing one default tag that callers can
 * override.
 */
package com.cytavel.rewardad.ext

import android.util.Log

fun logVerbose(message: String, tag: String = "HBAndroidRewardAd") {
    Log.v(tag, message)
}

fun logDebug(message: String, tag: String = "HBAndroidRewardAd") {
    Log.d(tag, message)
}

fun logWarn(message: String, tag: String = "HBAndroidRewardAd") {
    Log.w(tag, message)
}

fun logError(message: String, tag: String = "HBAndroidRewardAd") {
    Log.e(tag, message)
}
