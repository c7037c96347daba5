/*
 * Handles the JS "alert" call. It builds an AlertDescriptor from the first argument, attaches a
 * button callback and shows the alert on the main thread through the config's loading object. When
 * a button is clicked, the callback posts back through the same JsArgs and calls the alert
 * object's onClickButton with the button index.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.alert.AlertDescriptor
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject
import org.json.JSONArray

class AlertBridge : BaseBridge(), WKJsBridge {
    override fun getName(): String = "alert"

    override fun execute(main: BridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?) {
        // Returns without building an alert when the arguments are null, empty or invalid, or when
        // the first one is null or undefined.
        if (jsArgs == null || jsArgs.isNullOrEmpty() || jsArgs.isInvalid()) return
        val alertObj = jsArgs[0] ?: return
        if (alertObj.isNull || alertObj.isUndefined) return

        val alertDescriptor = AlertDescriptor.create(alertObj)
        alertDescriptor.callback = AlertButtonCallback(jsArgs, main, alertObj)

        // The alert is shown later, on the main thread, so showAlert checks isActive again before
        // showing it.
        magicCard?.viewContext?.runOnMainThread(Runnable {
            showAlert(this, alertDescriptor)
        })
    }

    companion object {
        private fun showAlert(bridge: AlertBridge, alertDescriptor: AlertDescriptor) {
            if (!bridge.isActive) return
            bridge.magicConfig?.loading?.showAlert(alertDescriptor)
        }
    }

    private class AlertButtonCallback(
        private val jsArgs: JsArgs,
        private val main: BridgeArgs,
        private val jsObj: JsObject
    ) : AlertDescriptor.AlertCallback {
        override fun onButtonClicked(which: Int, buttonDesc: AlertDescriptor.ButtonDescriptor) {
            // The JS side receives a one-element array holding the index. For example, which = 1
            // gives [1].
            val params = JSONArray().apply { put(which) }
            jsArgs.post {
                dispatchClick(main, jsObj, params)
            }
        }

        companion object {
            private fun dispatchClick(main: BridgeArgs, jsObj: JsObject, params: JSONArray) {
                // A click can arrive after main is released; once it is, onClickButton is not
                // called.
                if (main.isReleased) return
                jsObj.call("onClickButton", JsArrayHandle(main.context, params, null))
            }
        }
    }
}
