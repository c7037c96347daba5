/*
 * Serves the JS call named closeAndRouter: a string first argument is passed to the global URL
 * navigator, and then the dialog provider's back listener is triggered.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.WKContext
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

class CloseAndRouterBridge : BaseBridge(), WKJsBridge {

    override fun getName(): String {
        return "closeAndRouter"
    }

    override fun execute(main: BridgeArgs, jsObject: JsObject?, args: JsArgs?) {
        if (!isAvailable()) return
        val context = context as? Activity ?: return
        val wkContext: WKContext = getWkContext() ?: return

        val link = args?.getArgument(0) ?: return

        // A non-string argument skips navigation but still reaches the back listener, while a
        // missing argument returns above without any back call.
        when (link) {
            is String -> {
                MagicCube.starter.urlNavigator?.navigator(link)
            }
            else -> {
            }
        }
        wkContext.getDialogProvider()?.getBackListener()?.onBack()
    }
}
