/*
 * Handles the JavaScript "alert" call by parsing the first argument into an AlertDescriptor and
 * attaching a listener that keeps the JS array, main object and argument object for button
 * callbacks. It then shows the descriptor from the main thread through the config's loading
 * component.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

internal class WKAlert : BaseCardWKBridge(), IWKVoidBridge {

    override fun getBridgeName() = "alert"

    override fun handle(
        mainJsObject: MainJsObject,
        jsThisObject: IWKJSObject?,
        jsArray: IWKJSArray?
    ) {
        if (jsArray == null || jsArray.isReleased() || jsArray.isDisposed()) {
            return
        }
        val callbackJsObject = jsArray.getObject(0) ?: return
        if (callbackJsObject.isDisposed() || callbackJsObject.isNull()) return
        val description = AlertDescriptor.parse(callbackJsObject).apply {
            setButtonClickListener(
                AlertButtonClickListener(
                    jsArray = jsArray,
                    mainJsObject = mainJsObject,
                    callbackJsObject = callbackJsObject
                )
            )
        }
        // Showing is deferred to the main thread, so showAlert checks isActive again when it runs;
        // if the card or its context is null, nothing is shown.
        magicCard?.cardContext?.runOnMainThread { showAlert(this, description) }
    }

    private fun showAlert(alert: WKAlert, description: AlertDescriptor) {
        if (!alert.isActive()) return
        alert.config?.loading?.show(description)
    }
}
