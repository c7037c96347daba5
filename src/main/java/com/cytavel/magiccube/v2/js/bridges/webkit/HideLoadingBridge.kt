package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.core.JsArgs
import com.cytavel.magiccube.v2.js.core.JsObject

/**
 * 隐藏loading
 */
class HideLoadingBridge : BaseBridge(), WKJsBridge {

    override fun getName(): String = "hideLoading"

    override fun execute(main: WKBridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?) {
        // Nothing is hidden without a scene or scene config.
        val scene = getScene() ?: return
        val loadingHandler = scene.getSceneConfig() ?: return
        getEngine()?.getHandler()?.runOnMainThread(Runnable {
            // Rechecked on the main thread, since the bridge may go inactive before the runnable
            // runs.
            if (!isActive()) return@Runnable
            loadingHandler.hide()
        })
    }

}
