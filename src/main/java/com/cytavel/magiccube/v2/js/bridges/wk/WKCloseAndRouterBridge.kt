/*
 * Handles closeAndRouter when the bridge is available, its context is an Activity and a config
 * exists. It navigates to the first argument if that is a String, then calls the config's customer
 * operation handler.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCloseAndRouterBridge : BaseCardWKBridge(), IWKVoidBridge {

    override val bridgeName: String
        get() = "closeAndRouter"

    override fun handle(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isAvailable())
            return

        if (context !is Activity) return

        val config = config ?: return

        val router = array?.get(0) ?: return

        // A first argument that is not a String skips navigation but still triggers onOperation.
        if (router is String) {
            MagicCube.starer.router?.navigator(router)
        }

        config.magicInfo?.customerOperationHandler?.onOperation()
    }
}
