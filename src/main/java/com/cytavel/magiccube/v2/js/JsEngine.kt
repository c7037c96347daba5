/*
 * Declares what a card needs from its script runtime: evaluating expressions, registering bridges
 * and callbacks, pushing and exporting global data, and forwarding lifecycle events from creation
 * through appearance to destruction.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.WKJsBridge

interface JsEngine {

    fun evaluate(script: String?): Any?

    fun flush()

    fun addBridge(bridge: WKJsBridge)
    fun addDescriptor(descriptor: JsCallback)

    fun setValue(keyPath: String, value: Any)
    @Throws(Throwable::class)
    fun callLogic(logic: String, data: HashMap<String, Any?>, andFlush:Boolean)

    fun callOnUpdated(force: Boolean)

    @Throws(Throwable::class)
    fun exportData(): HashMap<String, Any?>

    fun addFunctionDescriptor(funcDesc: JsCallback)

    fun callOnCreated()
    fun callDidAppear()
    fun callDidDisappear()
    fun callOnDestroyed()

    fun getBridges(): Map<String, WKJsBridge>

}
