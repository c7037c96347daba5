/*
 * Base for request senders. startRequest logs the request and delegates to the subclass's
 * sendRequest. Any request error is logged and routed to onRequestEnd, the hook subclasses
 * override to finish a request.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logWarn
import com.cytavel.rewardad.ext.logDebug

/**
 * @des 激励请求能力实现类
 */
internal abstract class BaseRequestListener : RequestListener {

    abstract fun sendRequest(reqInfo: RequestInfo)

    override fun onRequestError(reqInfo: RequestInfo, sdk: SDKType, errorCode: Int, errorMessage: String?) {
        logWarn("DSP 请求失败 >> $errorCode : $errorMessage $reqInfo")
        onRequestEnd(reqInfo)
    }

    fun startRequest(reqInfo: RequestInfo) {
        logDebug("DSP 开始请求 >> $reqInfo")
        sendRequest(reqInfo)
    }

    open fun onRequestEnd(reqInfo: RequestInfo) {
        logDebug("DSP 请求结束 >> $reqInfo")
    }


}
