/*
 * Turns a successful style load for one preload request into a PreloadMetaImpl that holds the
 * style, its JS engine and any returned data. It passes this to the item callback as a SUCCESS
 * holder. Like the failure path, it is ignored once the shared timeout flag is set, and otherwise
 * it cancels the pending timeout before building the result.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.preload.PreloadHolder
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadMetaImpl
import com.cytavel.magiccube.v2.preload.PreloadRequest
import kotlin.jvm.internal.Ref

private class StyleSuccessCallback(
    /** 批量添加回调的 timeout */
    private val hasTimeOut: Ref.BooleanRef,
    private val timeoutId: Ref.ObjectRef<String?>,
    /** 请求参数 */
    private val request: PreloadRequest,
    private val callback: Function1<PreloadHolder<PreloadMeta>, Unit>,
) : Function3<StyleModel, JsEngine, Map<String, Any>?, Unit> {
    override fun invoke(style: StyleModel, jsEngine: JsEngine, data: Map<String, Any>?) {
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
        val preloadMeta = PreloadMetaImpl(request)
        preloadMeta.status = ParserErrors.ErrorCode.SUCCESS
        preloadMeta.errorMessage = ""
        preloadMeta.style = style
        preloadMeta.engine = jsEngine
        Logger2.info("预加载成功: ${style.getStyleUrl()}")
        // The data map is replaced only when the returned data is non-empty; a null or empty map
        // leaves whatever PreloadMetaImpl started with.
        if (!data.isNullOrEmpty()) {
            preloadMeta.data.clear()
            preloadMeta.data.putAll(data)
        }

        // Only completed requests are cached here; saveCache also skips blank payloads and metas
        // that are not valid.
        if (request.completed) {
            StylePreloader.saveCache(request.payload, preloadMeta)
        }
        val holder =
            PreloadHolder<PreloadMeta>().apply {
                status = ParserErrors.ErrorCode.SUCCESS
                this.request = this@StyleSuccessCallback.request
                value = preloadMeta
            }
        callback.invoke(holder)
    }
}
