/*
 * Reports a preload's outcome: success for a url, or a failure code and message.
 */
package com.cytavel.magiccube.v2.preload

/**
 * 预加载回调
 */
interface PreloadCallback {

    fun onSuccess(url: String)

    fun onFailed(code: Int, message: String)
}
