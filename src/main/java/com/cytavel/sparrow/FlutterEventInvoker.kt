/*
 * Sends method names to a Flutter EventChannel listener, keeping its sink only between onListen
 * and onCancel.
 */
package com.cytavel.sparrow

import io.flutter.plugin.common.EventChannel

class FlutterEventInvoker: EventChannel.StreamHandler  {

    var eventSink: EventChannel.EventSink? = null

    /**
     * Silently dropped without a listener.
     */
    fun invoke(method: String) {
        eventSink?.success(method)
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }
}
