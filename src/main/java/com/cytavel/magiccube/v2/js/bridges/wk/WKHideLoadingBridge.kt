/*
 * Hides the configured loading indicator on the main thread, and does nothing without a loading or
 * a card context.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * 隐藏 loading 的 api
 */
class WKHideLoadingBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getBridgeName(): String = "hideLoading"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, jsArray: IWKJSArray?) {
        val loading = config?.loading ?: return
        val context = card?.cardContext ?: return
        // Card validity is checked inside the posted runnable, so a card that is invalid when the
        // main thread runs it is left alone.
        context.runOnMainThread(Runnable {
            if (!isCardValid()) {
                return@Runnable
            }
            loading.hide()
        })
    }
}
