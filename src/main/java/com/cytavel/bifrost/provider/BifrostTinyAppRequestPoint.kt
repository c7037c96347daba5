/*
 * Hooks tiny-app JS API requests so that, in non-release builds, the debug console button can be
 * shown for chosen appIds. On every intercepted request it looks up the app's flag in the
 * companion map. If the flag is true, it injects a JSBridge script into the app's active page.
 * setDebugConsoleStatus fills that map, so it must be called before requests arrive for the button
 * to appear. The request itself is never consumed.
 */
package com.cytavel.bifrost.provider

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.annotation.ThreadType
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint

/**
 * 小程序请求拦截：非 release 包中按 appId 打开调试控制台按钮
 */
class BifrostTinyAppRequestPoint : TinyAppRequestPoint {

    private val TAG = "AppRequestPoint"

    /**
     * 通过 JSBridge 在当前页面显示调试按钮
     */
    private fun invokeOpenDebugConsole(page: Page?) {
        try {
            val showConsoleBtnHandler = "shouldShowConsoleBtn"
            val params = "{showBtn: true}"
            // The script calls the shouldShowConsoleBtn handler with {showBtn: true} through
            // AlipayJSBridge. The third %s is formatted from null.
            val finalInvoke = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(AlipayJSBridge.call('%s', %s, %s));})();",
                showConsoleBtnHandler, params, null
            )
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke $finalInvoke")
            val loadParams = LoadParams()
            loadParams.url = finalInvoke
            // A null page or render makes this a no-op. Any exception is only logged below.
            page?.render?.load(loadParams)
        } catch (e: Throwable) {
            RVLogger.e("TinyMenuViewModel", e)
        }
    }

    /**
     * Does nothing for a null app. Otherwise it creates a DebugConsolePoint proxy for the app and
     * asks it to show its toggle button.
     */
    private fun showToggleButton(app: App?) {
        if (app == null) {
            return
        }
        ExtensionPoint.`as`(DebugConsolePoint::class.java).node(app).create().showToggleButton(true)
    }

    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

    @ThreadType(ExecutorType.SYNC)
    override fun shouldInterceptRequest(app: App, jsonObject: JSONObject, bridgeCallback: BridgeCallback): Boolean {
        //仅在非 release 包中生效
        val isRelease = BifrostTinyAppUtils.isRelease()
        if (!isRelease) {
            // A missing key reads as null, so only an explicit true shows the button. After
            // setDebugConsoleStatus("x", false), app "x" gets nothing.
            if (debugConsoleMaps.containsKey(app.appId) && debugConsoleMaps[app.appId] == true) {
                invokeOpenDebugConsole(app.activePage)
            }
        }

        // Returns false in every case, so the request continues to its normal handler.
        return false
    }

    companion object {

        /**
         * A static map shared by all instances and keyed by appId. Entries stay until overwritten.
         */
        var debugConsoleMaps = mutableMapOf<String, Boolean>()

        @JvmStatic
        fun setDebugConsoleStatus(appId: String, show: Boolean) {
            debugConsoleMaps[appId] = show
        }

    }
}
