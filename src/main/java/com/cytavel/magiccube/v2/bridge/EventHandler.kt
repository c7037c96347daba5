package com.cytavel.magiccube.v2.bridge

import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto

/**
 * Reacts to a named event; release does nothing unless overridden.
 */
interface EventHandler {
    /**
     * 事件响应
     * @param eventName 事件名称
     * @param bridge 事件对应的桥接对象
     */
    fun invoke(eventName: String, bridge: WKProto)

    /**
     * 释放
     */
    fun release() = Unit
}
