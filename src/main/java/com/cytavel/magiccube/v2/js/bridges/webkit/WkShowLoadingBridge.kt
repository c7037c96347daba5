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
        // Checked again because this runs later on the main thread.
        if(!isActive()){
            return
        }
        loadingHandler.show(content)
    }

    override fun execute(main: BridgeArgs, jsObject: JsObject?, callbackId: JsArgs?) {
        val config = getConfig() ?: return
        val loadingHandler = config.getSceneConfig() ?: return
        if(!isActive()){
            return
        }
        // Only a String first argument is used. Any other value, or no arguments, shows "".
        val content = if(callbackId != null && callbackId.size() > 0){
            callbackId.get(0) as? String ?: ""
        } else ""
        // With no card or view context, no loading is shown.
        getMagicCard()?.getViewContext()?.runOnMainThread {
            showLoadingOnMain(loadingHandler, content)
        }
    }
}
