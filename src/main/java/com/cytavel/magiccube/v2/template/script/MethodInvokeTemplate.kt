/*
 * Invokes a script method by its name. When the bridge returns, the property called name, if
 * present, is replaced with values converted to a JS array. Errors go to the base class reporter.
 */
package com.cytavel.magiccube.v2.template.script

import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.js.JsCallback
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeArgs

/**
 * 通过名称调用JS方法
 */
class MethodInvokeTemplate(

    ) : ScriptTemplate(), JsCallback {

    override fun onResult(objHandle: BridgeArgs) {
        val time = System.currentTimeMillis()
        if (objHandle.has(name)) {
            // This is null when values is null or empty, and that null is passed to set.
            val jsArray = createJsArray(objHandle.context)
            objHandle.set(name, jsArray)
        }
        // The logged duration covers only the has, convert and set steps.
        Logger2.info("Thread[${Thread.currentThread().name}] invokeMethod $name() >>  duration: ${System.currentTimeMillis() - time}")
    }

    override fun onError(t: Throwable) {
        reportError(t)
    }
}
