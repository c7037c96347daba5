/*
 * Script bridge that can also run synchronously, returning its value from callSync.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

interface WKReturnableBridge : WKJsBridge {

    fun callSync(args: BridgeArgs, jsObject: JsObject, jsArgs: JsArgs?): Any?
}
