/*
 * Reports a preload outcome: a response on success, or a failure code and message.
 */
package com.cytavel.magiccube.v2.preload.v2

/**
 * 预加载回调
 */
interface WKPreloadCallback {

    fun onSuccess(response: PreloadResponse<Any>)

    fun onFailed(code: Int, message: String)
}
