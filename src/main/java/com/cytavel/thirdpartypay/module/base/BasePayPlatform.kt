/*
 * Base for pay platforms: subclasses implement startPay and report outcomes through callbackFailed
 * or callbackSuccess, which notify the pay listener first and then the optional channel result
 * listener.
 */
package com.cytavel.thirdpartypay.module.base

import android.app.Application
import android.content.Context
import android.os.Bundle

import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

abstract class BasePayPlatform<T>(val context: Context) {
    open var channelResultListener: PayChannelResultListener? = null

    open fun init(app: Application, bundle: Bundle?) {}

    abstract fun startPay(context: Context, bundle: Bundle?, listener: PayListener<T>)

    open fun isSupportPay(): Boolean = true

    open fun isAppInstall(): Boolean? = null


    open fun init(context: Context, bundle: Bundle?) {}

    open fun callbackFailed(listener: PayListener<String>, errorCode: Int, errorMsg: String) {
        listener.onFailed(errorCode, errorMsg)
        // The channel listener gets the error code as text, or SUCCESS below, and is then cleared,
        // so only the first result reaches it.
        channelResultListener?.onResult("$errorCode")
        channelResultListener = null
    }

    open fun callbackSuccess(listener: PayListener<String>) {
        listener.onSuccess("")
        channelResultListener?.onResult("SUCCESS")
        channelResultListener = null
    }
}
