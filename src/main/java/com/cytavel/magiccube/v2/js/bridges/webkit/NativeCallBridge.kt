/*
 * Sends the JS "callNative" argument, as a map, to the errorListener of the scene config on the
 * main thread. Nothing is returned to JS.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

class NativeCallBridge : BaseBridge(), WKJsBridge {
    override fun getName() = "callNative"

    override fun execute(main: BridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?) {
        if (!isActive) return
        // The config is read once here, so the posted runnable uses this value even if the field
        // changes before it runs.
        val magicConfig = magicConfig ?: return
        val obj = jsArgs?.get(0) ?: return
        // A first argument with no map still sends a call, carrying an empty map.
        val params = obj.map ?: HashMap()
        Logger2.log("callNative >> $params")
        magicCard?.viewContext?.runOnMainThread(Runnable {
            dispatchNativeCall(magicConfig, params)
        })
    }

    companion object {
        private fun dispatchNativeCall(magicConfig: MagicCubeConfig, params: HashMap<String, Any>) {
            SafeUtils.runSafely {
                val listener = magicConfig.sceneConfig?.errorListener
                listener?.onCallNative(params)
            }
        }
    }
}
