/*
 * Base for sign platforms: subclasses implement startSign and report errors through
 * callBackSignError, which routes to both plain and detailed listener callbacks.
 */
package com.cytavel.thirdpartypay.module.base

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.cytavel.paycommon.model.TPErrorSourceInfo
import com.cytavel.thirdpartypay.listener.SignDetailListener
import com.cytavel.thirdpartypay.listener.SignListener
import com.cytavel.thirdpartypay.listener.UnSignDetainListener

abstract class BaseSignPlatform<T>(val context: Context) {

    abstract fun startSign(context: Context, bundle: Bundle?, listener: SignListener<T>)

    fun callBackSignError(
            listener: SignListener<*>,
            errorCode: Int,
            errorMsg: String,
            sourceInfo: TPErrorSourceInfo
    ) {
        // onFailed is always called first; a SignDetailListener also gets onDetailFailed, and
        // since its onFailed does nothing by default, it effectively sees only the detailed call.
        listener.onFailed(errorCode, errorMsg)
        if (listener is SignDetailListener<*>) {
            listener.onDetailFailed(errorCode, errorMsg, sourceInfo)
        }
    }

    open fun isSupportSign(): Boolean = true

    /**
     * 解约挽留
     */
    open fun startUnSignDetain(activity: Activity, params: Map<String, Any>?, listener: UnSignDetainListener) {}
}
