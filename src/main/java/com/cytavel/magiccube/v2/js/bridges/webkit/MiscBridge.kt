package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.loader.LoaderFactory
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

/**
 * "showWukongDialog" (the bridge at this place of the other bridge layer's list): shows another card
 * over the page as an insert, from the script's argument {url, data}; the insert shows once its card
 * has rendered.
 */
class MiscBridge : BaseBridge(), WKJsBridge {

    override fun getName(): String = "showWukongDialog"

    override fun execute(args: BridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?) {
        if (!isActive) return
        val context = context ?: return
        val argument = jsArgs?.getObject(0) ?: return
        val url = argument.getString("url")
        if (url.isNullOrBlank()) return
        val config = LoaderConfig.LoaderConfigBuilder().setStyleUrl(url).setParams(argument.getMap("data")).build()
        runOnMain {
            LoaderFactory.createLoader(context, object : InsertLoadCallback.InsertLoadCallbackAdapter() {
                override fun onLoaded(wkInsert: WKInsert) {
                    if (isActive) wkInsert.show()
                }
            }).load(config)
        }
    }
}
