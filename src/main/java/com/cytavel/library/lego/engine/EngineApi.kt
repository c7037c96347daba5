/*
 * Declares the engine's host-facing contract: init for setup, a debug flag, lookup of services by
 * class and name and of values by key, and tracking calls for pages, events, exposures and clicks.
 */
package com.cytavel.library.lego.engine

import android.content.Context

interface EngineApi {

    companion object

    fun isDebug(): Boolean
    fun init(context: Context, appId: String, channel: String)
    /**
     * The result is nullable, so callers must handle a missing service.
     */
    fun <I> getService(serviceClass: Class<I>, serviceName: String): I?
    fun getValue(key: String): Any?

    // 埋点相关接口
    fun trackPage(pageId: String, pageCode: String)
    fun trackEvent(category: String, action: String)

    /**
     * params defaults to null and may be omitted; the Simple variants take no pageCode and require
     * a params map.
     */
    fun trackExpose(pageId: String, pageCode: String, eventId: String, params: HashMap<String, String>? = null)
    fun trackExposeSimple(pageId: String, eventId: String, params: HashMap<String, String>)
    fun trackClick(pageId: String, pageCode: String, eventId: String, params: HashMap<String, String>? = null)
    fun trackClickSimple(pageId: String, eventId: String, params: HashMap<String, String>)
    fun getTrackingParams(content: Context): Map<String, Any>?

}
