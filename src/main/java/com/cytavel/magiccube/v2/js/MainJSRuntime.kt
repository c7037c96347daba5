package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeArgs
import com.cytavel.magiccube.v2.js.bridges.webkit.WKJsBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.WKReturnableBridge
import com.cytavel.magiccube.v2.js.value.Args
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject
import com.cytavel.magiccube.v2.log.Logger2
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.QuickJS

/**
 * The card's script runtime (MagicCardJsEngine's): one script context whose globals are the card's
 * data ("data"), what the document's logic defines, and a function for each bridge under the
 * bridge's name. A bridge call hands the bridge the runtime's main object (BridgeArgs), the call's
 * receiver and its arguments; a returnable bridge's answer goes back to the script.
 * The card's lifecycle calls run the logic's functions of the same names when it defines them, under
 * the names MagicCardJsEngine calls: init onCreated, resume onUpdated, destroy didAppear, flush
 * didDisappear, suspend onDestroyed (a bridge gets onInit as it is added, onShow and onRelease
 * with didAppear and onDestroyed).
 */
class MainJSRuntime(private val context: Context) : JsEngine2 {

    private val quickJS: QuickJS = QuickJS.createRuntime()
    private val jsContext: JSContext = quickJS.createContext()
    private val main = Args(jsContext as JSObject)
    private val bridgeMap = LinkedHashMap<String, WKJsBridge>()
    private val callbacks = ArrayList<JsCallback>()

    override fun addBridge(bridge: WKJsBridge) {
        val name = bridge.getName()
        bridgeMap[name] = bridge
        bridge.onInit()
        jsContext[name] = JSFunction(jsContext) { receiver, args -> callBridge(bridge, receiver, args) }
    }

    private fun callBridge(bridge: WKJsBridge, receiver: JSObject?, args: JSArray?): Any? {
        val jsArgs = args?.let { JsArgs(it) }
        if (bridge is WKReturnableBridge) {
            return bridge.callSync(BridgeArgs(main), JsObject(receiver ?: jsContext), jsArgs)
        }
        bridge.execute(BridgeArgs(main), receiver?.let { JsObject(it) }, jsArgs)
        return null
    }

    override fun getBridges(): Map<String, WKJsBridge> = bridgeMap

    /** A function call's descriptor, run at the next close. */
    override fun setCallback(jsCallback: JsCallback) {
        callbacks.add(jsCallback)
    }

    /** Writes the value into the script's data at the key path. */
    override fun setGlobal(key: String, property: Any?) {
        val data = jsContext["data"] as? JSObject ?: return
        if (property != null) JsValueConverter.set(data, key, property)
    }

    /** Runs the card's logic (the script [key]) with the map as its data. */
    override fun setGlobalMap(key: String, property: HashMap<String, Any?>) {
        jsContext["data"] = JsValueConverter.toJsObject(property, jsContext)
        if (key.isNotBlank()) jsContext.executeScript(key, "logic.js")
    }

    override fun takeResult(): BridgeArgs = BridgeArgs(main)

    override fun getGlobals(): HashMap<String, Any?> = JsValueConverter.toMap(jsContext) ?: HashMap()

    override fun init() = callFunction("onCreated")

    override fun resume() = callFunction("onUpdated")

    override fun destroy() {
        bridgeMap.values.forEach { it.onShow() }
        callFunction("didAppear")
    }

    override fun flush() = callFunction("didDisappear")

    override fun suspend() {
        callFunction("onDestroyed")
        bridgeMap.values.forEach { it.onRelease() }
        jsContext.release()
        quickJS.close()
    }

    /** Runs the queued function descriptors. */
    override fun close() {
        val pending = ArrayList(callbacks)
        callbacks.clear()
        for (callback in pending) {
            try {
                callback.onResult(takeResult())
            } catch (t: Throwable) {
                callback.onError(t)
            }
        }
    }

    private fun callFunction(name: String) {
        if (jsContext.isReleased) return
        val function = jsContext[name] as? JSFunction ?: return
        try {
            function.call(jsContext, null)
        } catch (t: Throwable) {
            Logger2.error("$name() >> $t")
        }
    }
}
