package com.cytavel.taskcenter.loader.widget

/** Hears a DSL media's card events (e.g. onCloseEvent) with their parameters. */
interface IOnDSLMediaEventListener {
    fun onDSLEvent(eventName: String, params: Map<*, *>?)
}
