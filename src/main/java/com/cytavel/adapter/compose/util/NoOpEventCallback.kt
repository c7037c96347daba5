package com.cytavel.adapter.compose.util

/**
 * Default DebugHub callback; every event passed to it is discarded.
 */
internal class NoOpEventCallback : Function2<String, HashMap<String, String>, Unit> {

    override fun invoke(p1: String, p2: HashMap<String, String>) {
        onEvent(p1, p2)
    }

    fun onEvent(name: String, params: HashMap<String, String>) {
        // do nothing here.
    }
}
