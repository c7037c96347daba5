package com.cytavel.allpay.utils

import android.util.Log

/**
 * 支付模块日志，统一标签 AllPay
 */
object PayLogger {
    private const val TAG = "AllPay"

    @JvmStatic
    fun log(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun debug(msg: String?) = log(msg)

    @JvmStatic
    fun info(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun logInfo(msg: String?) = info(msg)

    @JvmStatic
    fun warn(msg: String?) {
        Log.w(TAG, msg ?: "")
    }

    @JvmStatic
    fun warning(msg: String?) = warn(msg)

    @JvmStatic
    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    @JvmStatic
    fun logError(msg: String?) = error(msg)
}
