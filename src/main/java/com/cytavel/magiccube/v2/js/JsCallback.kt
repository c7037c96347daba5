/*
 * Receives either a BridgeArgs result or a Throwable from a script engine.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeArgs

interface JsCallback {

    fun onResult(bridgeArgs: BridgeArgs)

    fun onError(throwable: Throwable)
}
