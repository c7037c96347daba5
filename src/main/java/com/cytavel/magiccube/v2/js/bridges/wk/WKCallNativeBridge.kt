/*
 * Handles window.callNative by taking the first array argument as a map and forwarding it to the
 * config's callNativeListener on the card's main thread. Nothing is returned to JS.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.ext.e
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * @description window.callNative
 */
class WKCallNativeBridge : BaseCardWKBridge(), IWKVoidBridge {

    override val bridgeName: String
        get() = "callNative"

    /**
     * magicInfo and its listener are read when the posted block runs, not when handle is called.
     */
    private fun notifyNativeListener(magicConfig: MagicConfig, payload: HashMap<String, Any?>) {
        runSafely {
            magicConfig.magicInfo?.callNativeListener?.onCallNative(payload)
        }
    }

    override fun handle(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isAvailable())
            return
        val config = config ?: return
        val argument = array?.getObject(0) ?: return
        // If toMap yields null, the listener is still called with an empty map.
        val payload = argument.toMap() ?: hashMapOf()
        "callNative >> $payload".e()
        card?.cardContext?.runOnMainThread {
            notifyNativeListener(config, payload)
        }
    }

}
