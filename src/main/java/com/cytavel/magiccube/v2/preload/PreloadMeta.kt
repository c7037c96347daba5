package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.JsEngine

/**
 * 预加载的META
 */
interface PreloadMeta {
    /**
     * 预加载数据是否可用
     */
    val isValid: Boolean
    /**
     * 用以判断预加载数据跟当前数据是否一致
     */
    val cacheKey:String?
    /**
     * 样式
     */
    val style: StyleModel?
    /**
     * 预加载Meta对应的url
     */
    val url: String
    /**
     * 预加载数据依赖的数据
     */
    val data:HashMap<String,Any?>
    /**
     * 预加载时创建的引擎
     */
    val engine: JsEngine?
    /**
     * 释放资源
     */
    fun release()
}
