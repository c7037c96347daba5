/*
 * A PreloadMeta built from a PreloadRequest. Key, url and data come from the request, while
 * status, errorMessage, engine and style are mutable fields left at their defaults here.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.v2.js.JsEngine

import org.codehaus.jackson.annotate.JsonIgnoreType

/**
 * 预加载数据的数据类型。
 */
@JsonIgnoreType
internal class PreloadMetaImpl(request:PreloadRequest) : PreloadMeta {
    override val cacheKey: String? = request.payload
    var status:Int = ParserErrors.ErrorCode.success()
    var errorMessage:String = "未知错误"
    override var engine: JsEngine? = null
    override var style:StyleModel? = null
    override val url:String = request.url
    /**
     * This is the same map instance as request.data, not a copy.
     */
    override val data:HashMap<String, Any?> = request.data
    /**
     * Validity depends only on status, so a meta with a null engine or style still counts as
     * valid.
     */
    override val isValid get() = status == ParserErrors.ErrorCode.success()
    override fun release() {
        // Release only drops the engine reference; style and data stay as they were.
        engine = null
    }
}
