/*
 * Applies a script's setState call to the host card. The first argument is parsed into
 * SetStateFuncArgs. Then, on the main thread, card data is refreshed from the bridge data and
 * pushed to the card, and a request-end response goes to the exposure listener.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.net.SetStateResponse
import com.cytavel.magiccube.v2.click.net.SetStateResult
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject
import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import org.json.JSONObject

internal class SetStateBridge : BaseBridge(), WKJsBridge {

    override fun execute(main: BridgeArgs, jsObject: JsObject?, args: JsArgs?) {
        if (!isValid) return
        val host = hostMagicCard ?: return
        val config = hostConfig ?: return
        val cardData = hostCardData ?: return
        // A missing first argument is parsed as an empty JSON object.
        val json = args?.get(0)?.toJsonObject() ?: JSONObject()
        val funcArgs = SetStateFuncArgs.fromJSONObject(json)
        val dataset = main.data
        host.viewContext.runOnMainThread {
            // Validity is checked again because the bridge may be released before the posted block
            // runs.
            if (!isValid) return@runOnMainThread
            if (funcArgs.datasetChanged && dataset != null) {
                cardData.updateFrom(dataset)
                // cardData has already been updated here. An invalid session skips only the
                // listener notification and updateState.
                if (isSessionValid) {
                    val dataMap = cardData.getDataMap();
                    @Suppress("UNCHECKED_CAST") config.sceneConfig?.exposureListener?.onDataUpdated(HashMap(dataMap.orEmpty()) as HashMap<String, Any>)
                    host.updateState(dataMap);
                } else {
                    Logger2.warn("无法执行 setState , sessionId 发生改变，可能是卡片被复用导致！");
                }
            }
            if (funcArgs.onNativeRequestEnd != null) {
                val result = SetStateResult(funcArgs);
                config.sceneConfig?.exposureListener?.onResponse(SetStateResponse(funcArgs, result))
            }
        }
    }

    override fun getName(): String {
        return "setState"
    }
}
