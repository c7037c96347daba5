/*
 * Declares a script engine that keeps named WKJsBridge instances, global values and one
 * JsCallback, with lifecycle calls from init through suspend, resume, close and destroy;
 * takeResult and getGlobals may throw.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.WKJsBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeArgs

interface JsEngine2 {


    fun setCallback(jsCallback: JsCallback)

    fun addBridge(bridge: WKJsBridge)

    fun getBridges(): Map<String, WKJsBridge>

    fun setGlobal(key: String, property: Any?)

    fun setGlobalMap(key: String, property: HashMap<String, Any?>)

    @Throws(Throwable::class)
    fun takeResult(): BridgeArgs

    @Throws(Throwable::class)
    fun getGlobals(): HashMap<String, Any?>

    fun init()

    fun flush()

    fun resume()

    fun suspend()

    fun close()

    fun destroy()
}
