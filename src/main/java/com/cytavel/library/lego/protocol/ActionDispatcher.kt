package com.cytavel.library.lego.protocol

/**
 * Receives a card's actions: a named action with its parameters, or a native-call url.
 */
interface ActionDispatcher {
    fun dispatch(action: String, params: HashMap<String, Any>)

    fun dispatchUrl(url: String, params: Map<String, Any>)
}
