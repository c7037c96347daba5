package com.cytavel.magiccube.v2.click

/** The answer to a card's callNativePro: an error, a named callback, or the final result. */
interface NativeCallback {
    fun onError(code: Int, msg: String, data: Map<String, Any>?)

    fun onCallback(methodName: String, data: Map<String, Any>?)

    fun onResult(data: Map<String, Any>?)

    /** The final result, as the balance pages name it. */
    fun success(data: Map<String, Any>?) = onResult(data)

    /** An error, as the balance pages name it. */
    fun error(code: Int, msg: String, data: Map<String, Any>?) = onError(code, msg, data)

    /** A named callback (an event the card listens for), as the balance pages name it. */
    @Suppress("UNCHECKED_CAST")
    fun sendEvent(eventName: String, data: Map<String, Any?>?) = onCallback(eventName, data as Map<String, Any>?)
}
