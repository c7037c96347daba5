/*
 * Adapts a Flutter EventChannel sink to the bridge's DataSink, passing each map straight to
 * success.
 */
package com.cytavel.sparrow

import com.cytavel.bridge.channel.DataSink

import io.flutter.plugin.common.EventChannel

import java.io.Serializable

internal class EventSinkWrapper(private val eventSink: EventChannel.EventSink) : DataSink {

    override fun success(data: Map<String, Serializable>) {
        eventSink.success(data)
    }
}
