/*
 * Connects native-call listeners to the Lego dispatch protocol and reads fields from action
 * events. Plain calls go through dispatchCall, which turns the legoCallNative method into a url
 * dispatch and any other method into a named dispatch. Calls that carry a notifier go whole to
 * dispatchWithNotifier, wrapped so that replies reach the native callback.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DispatchHandler
import com.cytavel.library.lego.protocol.DispatchSink
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.magiccube.v2.click.ErrorListener.NativeProListener

/**
 * 原生调用桥接
 */
internal fun createBridge(event: DispatchHandler): NativeProListener {

    return object : NativeProListener() {
        override fun onCallNative(params: Map<String, Any>) {
            super.onCallNative(params)
            dispatchCall(params, event)
        }

        override fun onCallNativePro(
            params: Map<String, Any>,
            notifier: NativeCallback
        ) {
            super.onCallNativePro(params, notifier)
            event.dispatchWithNotifier(params, NotifierCallback(notifier))
        }
    }
}

/**
 * 解析事件携带的 url
 */
fun getUrl(actionEvent: ActionEvent?): String {
    return actionEvent?.data?.get("url") as? String ?: ""
}

fun dispatchCall(params: Map<String, Any>, event: DispatchSink) {
    // A missing method becomes empty text and takes the named-dispatch branch.
    val action = params["method"]?.toString() ?: ""
    // The match ignores case, so the url prefix keeps the caller's casing.
    if (action.equals("legoCallNative", true)) {
        val path = params["path"] as? String
        if (!path.isNullOrBlank()) {
            val url = "$action://$path"
            event.dispatchUrl(url, params)
        }
    } else {
        // create copy
        event.dispatch(action, HashMap(params))
    }
}

/**
 * 事件中携带的URL是否包含[path]
 */
fun ActionEvent?.matchesUrl(path: String): Boolean {
    val url = getUrl(this)
    if (url.isBlank()) {
        return false
    }
    // A case-insensitive substring test; an event without a url gives false.
    return url.contains(path, true)
}

/**
 * 从事件中获取moduleKey
 */
fun getModuleKey(actionEvent: ActionEvent?): String {
    return actionEvent?.data?.get("moduleKey") as? String ?: ""
}

fun ActionEvent?.isLegoCallNative(): Boolean {
    return this?.action == "legoCallNative"
}
