/*
 * Reports errors and tracking events through the engine in EngineHolder. logException rethrows in
 * debug mode and otherwise calls reportError. reportError logs, builds an event/key/msg map and
 * sends it through reportEvent as a legoException event in category platform_lego. The tracking
 * calls swallow their exceptions and do nothing when no engine is set.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.EngineHolder

/**
 * 上报相关
 */
internal object LegoReporter {
    fun logException(e: Exception) {
        if (isLogEnabled()) {
            // In debug mode the exception reaches the caller and nothing is reported.
            throw e
        } else {
            reportError("", "", e)
        }
    }

    /**
     * 上报错误
     */
    fun reportError(event: String, key: String, e: Exception) {
        logDebug(event, e.message)
        try {
            val params = HashMap<String, String>().apply {
                put("event", event)
                put("key", key)
                put("msg", e.message ?: "")
            }
            reportEvent("legoException", "platform_lego", params)
        } catch (e: Exception) {
            logDebug("LegoLego", "上传谛听失败", e.message)
        }
    }

    /**
     * 上报带有页面信息的事件
     * @param map  扩展对象
     */
    fun reportEventWithPage(
        categoryId: String,
        pageId: String,
        moduleId: String,
        map: Map<String, *>?
    ) {
        try {
            // Values are copied into a new HashMap as strings, so a null value becomes the text
            // null; a null map is passed to the engine as null.
            EngineHolder.engine?.trackExpose(categoryId, pageId, moduleId, map?.mapValuesTo(HashMap()) { it.value.toString() })
        } catch (e: Exception) {
        }
    }

    /**
     * 通用谛听上报
     * @param eventID  事件 ID
     * @param map  扩展对象
     */
    fun reportEvent(eventID: String, categoryId: String, map: HashMap<String, String>?) {
        try {
            // A null map is sent as an empty HashMap.
            EngineHolder.engine?.trackExposeSimple(eventID, categoryId, map ?: HashMap())
        } catch (e: Exception) {
        }
    }

    /**
     * 业务事件上报
     * @param businessInfo  扩展对象
     */
    fun reportBusinessEvent(eventId: String, businessInfo: HashMap<String, String>) {
        reportEvent(eventId, "platform_lego", businessInfo)
    }

    /**
     * 谛听埋点上报
     * @param map  扩展对象
     */
    fun reportPoint(pointId: String, categoryId: String, map: HashMap<String, String>?) {
        try {
            // Like reportEvent, but sent as a click; a null map becomes empty.
            EngineHolder.engine?.trackClickSimple(pointId, categoryId, map ?: HashMap())
        } catch (e: Exception) {
        }
    }

}
