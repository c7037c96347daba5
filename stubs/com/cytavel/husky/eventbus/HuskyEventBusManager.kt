package com.cytavel.husky.eventbus

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the Husky Flutter container's event bus, through which native code posts events to
 * the container's (Flutter) pages. The container is a host that is not rebuilt here, so no Flutter
 * page listens: the bus keeps the listeners registered for an event name and hands each event
 * posted under that name to them, in the order they came.
 */
class HuskyEventBusManager private constructor() {

    /** A listener of the events posted under one name. */
    fun interface Listener {
        fun onEvent(data: Any?)
    }

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<Listener>>()

    fun register(event: String, listener: Listener) {
        listeners.getOrPut(event) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun unregister(event: String, listener: Listener) {
        listeners[event]?.remove(listener)
    }

    fun post(event: String, data: Any?) {
        listeners[event]?.forEach { it.onEvent(data) }
    }

    companion object {
        private val instance = HuskyEventBusManager()

        @JvmStatic
        fun get(): HuskyEventBusManager = instance
    }
}
