package com.cytavel.magiccube.v2.click

/** The answer to a card's callNativePro: an error, a named callback, or the final result. */
interface NativeCallback {
    fun onError(code: Int, msg: String, data: Map<String, Any>?)

    fun onCallback(methodName: String, data: Map<String, Any>?)

    fun onResult(data: Map<String, Any>?)
}
