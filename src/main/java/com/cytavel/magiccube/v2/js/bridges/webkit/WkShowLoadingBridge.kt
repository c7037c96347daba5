/*
 * Shows the configured loading indicator on the main thread, with optional text from the script.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

/**
 * 显示加载框桥
 */
class WkShowLoadingBridge : BaseBridge(), WKJsBridge {
    override fun getName(): String = "showLoading"

    private fun showLoadingOnMain(loadingHandler: LoadingHandler, content: String) {
        if(!isActive){
            return
        }
        loadingHandler.showLoading(content)
    }

    override fun execute(main: BridgeArgs, jsObject: JsObject?, callbackId: JsArgs?) {
        val config = magicConfig ?: return
        val loadingHandler = config.loading ?: return
        if(!isActive){
            return
        }
        // The first argument is used as the text only when it is a String; otherwise the text is
        // empty.
        val content = if(callbackId != null && callbackId.size() > 0){
            callbackId.getArgument(0) as? String ?: ""
        } else ""
        // Nothing is shown if magicCard or its viewContext is null. showLoadingOnMain checks
        // isActive again when the posted block runs.
        magicCard?.viewContext?.runOnMainThread {
            showLoadingOnMain(loadingHandler, content)
        }
    }
}
