/*
 * Handles the JavaScript "ajax" call by reading a request description from the first argument and
 * running invokeAjax on an IO coroutine from the config's coroutine support, returning nothing to
 * JavaScript directly.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WKAjaxBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun getBridgeName(): String = "ajax"

    override fun handle(
        mainJsObject: MainJsObject,
        jsThisObject: IWKJSObject?,
        jsArray: IWKJSArray?
    ) {
        val config = config ?: return
        val support = config.coroutineSupport ?: return
        if (!isActive()) {
            return
        }
        val jsObject = jsArray?.getObject(0) ?: return
        if (jsObject.isNull() || jsObject.isDisposed()) return
        // The type defaults to POST when absent, while a missing data map drops the call without
        // any callback.
        val requestType = jsObject.getString("type") ?: "POST"
        val map = jsObject.getMap("data") ?: return
        support.launch(Dispatchers.IO) {
            invokeAjax(map, requestType, jsObject, mainJsObject)
        }
    }


}
