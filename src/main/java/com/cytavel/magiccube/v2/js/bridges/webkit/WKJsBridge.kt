/*
 * Contract for bridges run directly with script arguments. Each bridge is named by getName and has
 * onInit, onShow and onRelease hooks.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

interface WKJsBridge {

    fun execute(args: BridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?)

    fun onInit()

    fun onShow()

    fun onRelease()

    fun getName(): String
}
