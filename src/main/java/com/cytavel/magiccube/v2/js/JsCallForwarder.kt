/*
 * Wraps each dispatched call's name and arguments in a MethodInvokeTemplate and hands it to the
 * JsEngine set through setEngine, which is held only weakly.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.click.MethodCallDispatcher
import com.cytavel.magiccube.v2.template.script.MethodInvokeTemplate
import java.lang.ref.WeakReference

class JsCallForwarder : MethodCallDispatcher {

    private var jsEngineRef: WeakReference<JsEngine>? = null

    fun setEngine(jsEngine: JsEngine) {
        jsEngineRef = WeakReference(jsEngine)
    }

    override fun dispatchCall(methodName: String, args: List<Any?>?) {
        // The call is silently dropped if no engine was set or it was collected.
        val engine = jsEngineRef?.get() ?: return
        val template = MethodInvokeTemplate()
        template.name = methodName
        template.values = args
        engine.addFunctionDescriptor(template)
    }
}
