/*
 * Serves the JS call named dismiss by triggering the back listener of the current WKContext's
 * dialog provider. It does nothing when the bridge is unavailable, the context is not an Activity,
 * or there is no WKContext.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.configs.WKContext
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

class DismissBridge : BaseBridge(), WKJsBridge {

    override fun getName(): String {
        return "dismiss"
    }

    override fun execute(main: BridgeArgs, jsObject: JsObject?, args: JsArgs?) {
        if (!isAvailable()) return
        val context = context as? Activity ?: return
        val wkContext: WKContext = getWkContext() ?: return
        wkContext.getDialogProvider()?.getBackListener()?.onBack()
    }
}
