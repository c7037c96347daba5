/*
 * Default DebugHub callback: invoke forwards to onEvent, which ignores the event name and its
 * parameters.
 */
package com.cytavel.adapter.compose.util

internal class NoOpEventCallback : Function2<String, HashMap<String, String>, Unit> {

    override fun invoke(name: String, params: HashMap<String, String>) {
        onEvent(name, params)
    }

    fun onEvent(name: String, params: HashMap<String, String>) {
        // do nothing here.
    }
}
