/*
 * Handles dismiss by calling the config's customer operation handler, but only when the bridge is
 * available, its context is an Activity and a config is set. Array arguments are ignored.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKDismissBridge : BaseCardWKBridge(), IWKVoidBridge {

    override val bridgeName: String
        get() = "dismiss"

    override fun handle(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isAvailable())
            return

        if (context !is Activity) return

        val config = config ?: return

        config.magicInfo?.customerOperationHandler?.onOperation()
    }
}
