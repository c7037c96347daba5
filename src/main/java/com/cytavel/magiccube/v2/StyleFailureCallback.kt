/*
 * Turns a style load failure for one preload request into a failed holder that carries the
 * loader's error code and message, then passes it to the item callback. Once the shared timeout
 * flag is set it does nothing. Otherwise it first cancels the pending timeout so that the timeout
 * cannot fire afterwards.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.preload.PreloadHolder
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadRequest
import kotlin.jvm.internal.Ref

private class StyleFailureCallback(
    /** 批量添加回调的 timeout */
    private val hasTimeOut: Ref.BooleanRef,
    private val timeoutId: Ref.ObjectRef<String?>,
    /** 请求参数 */
    private val request: PreloadRequest,
    private val callback: Function1<PreloadHolder<PreloadMeta>, Unit>,
) : Function3<String, Int, String?, Unit> {
    override fun invoke(url: String, errorCode: Int, message: String?) {
        if (hasTimeOut.element) {
            // 已经超时
            return
        } else {
            timeoutId.element?.let {
                if (it.isNotBlank()) {
                    // 取消超时
                    StylePreloader.removeTimeout(it)
                }
            }
        }
        val holder =
            PreloadHolder<PreloadMeta>().apply {
                status = errorCode
                this.request = this@StyleFailureCallback.request
                // A null loader message falls back to a fixed generic text, so neither the log
                // line nor the holder carries null.
                this.message = message ?: "预加载出现，未知错误"
                value = null
            }
        Logger2.error("预加载失败[${holder.message}] $url ")
        callback.invoke(holder)
    }
}
