/*
 * Hides the configured loading indicator on the main thread, doing nothing when no loading handler
 * is configured.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

/**
 * 隐藏loading
 */
class HideLoadingBridge : BaseBridge(), WKJsBridge {

    override fun getName(): String = "hideLoading"

    override fun execute(main: BridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?) {
        val loadingHandler = magicConfig?.loading ?: return
        magicCard?.viewContext?.runOnMainThread(Runnable {
            // The check runs inside the runnable, so a bridge that stops being active before the
            // post runs skips the hide.
            if (!isActive) return@Runnable
            loadingHandler.hideLoading()
        })
    }

}
