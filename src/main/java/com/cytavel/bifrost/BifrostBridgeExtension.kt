/*
 * Serves the "bifrost" and "shareTinyAppMsg" bridge calls by finding a BaseBiFrostPlugin class,
 * creating a fresh instance by reflection, and running it through doAction. The JS bridge
 * service's map is searched first, keyed by the request's "type", or by the fixed action name for
 * sharing. For "bifrost" only, the lookup then falls back to BifrostBridgeManager's class map,
 * keyed by "module". doAction passes the plugin the caller's activity, app id, params, a delegate
 * wrapping page and app, and a callback that returns JSON to the page. The last plugin that ran is
 * kept so that onFinalized can finalize it.
 */
package com.cytavel.bifrost

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.ariver.kernel.api.annotation.ActionFilter
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.services.BiFrostJSBridgeServiceManager
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.mpaas.mriver.api.engine.MriverEngine
import kotlin.Throws

class BifrostBridgeExtension: SimpleBridgeExtension() {

    /**
     * Each call that passes the activity check replaces this value, so only the most recent plugin
     * is reachable when the extension is finalized.
     */
    var mCurrentBridge: BaseBiFrostPlugin? = null

    companion object {

        /**
         * Registers this extension and the scan extension with the mriver engine; both classes are
         * passed, not instances.
         */
        fun registerBridge() {
            MriverEngine.registerBridge(BifrostBridgeExtension::class.java);
            MriverEngine.registerBridge(BifrostScanBridgeExtension::class.java)
        }
    }


    private fun doAction(
        bridge: BaseBiFrostPlugin?, apiContext: ApiContext, params: JSONObject,
        callback: BridgeCallback,
        app: App, page: Page
    ) {

        // The activity is checked first, so a call without an activity gets an error response and
        // its bridge is neither initialized nor kept.
        if (apiContext.activity == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR)
            return
        }
        // Stored before onInitialized, so the plugin can be finalized later even if its doAction
        // throws.
        mCurrentBridge = bridge
        bridge?.onInitialized()
        // A new delegate is made per call, tied to this call's page and app.
        val delegate = BifrostTinyAppDelegate(page, app)

        // The activity was checked above, so the non-null assertion holds here. Each JSON response
        // the plugin produces is forwarded unchanged through the bridge callback.
        bridge?.doAction(
            apiContext.activity!!, apiContext.appId, params, { response -> callback.sendJSONResponse(response) }, delegate
        )
    }

    @ActionFilter
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, java.lang.InstantiationException::class)
    fun bifrost(
        @BindingApiContext apiContext: ApiContext, @BindingRequest params: JSONObject,
        @BindingCallback callback: BridgeCallback,
        @BindingNode(App::class) app: App, @BindingNode(Page::class) page: Page
    ) {

        val type = params.getString("type")

        val jsbridgeService = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()
        // With no JS bridge service an empty map is used, so every "bifrost" call falls through to
        // the module lookup.
        val bifrostBridgeMap = jsbridgeService?.loadTinyJSBridge() ?: HashMap()

        if (bifrostBridgeMap.containsKey(type)) {

            // A key mapped to null ends the call without any response.
            val className: String = bifrostBridgeMap[type] ?: return
            // Reflection needs a public no-argument constructor; a class that is not a
            // BaseBiFrostPlugin fails the cast with ClassCastException.
            val bridge: BaseBiFrostPlugin = Class.forName(className).newInstance() as BaseBiFrostPlugin

            doAction(bridge, apiContext, params, callback=callback, app = app,page = page)
        } else {

            val module = params.getString("module")
            val bifrostBridgeServiceMap = BifrostBridgeManager.instance.getBifrostBridgeServiceMap()
            // An unknown module ends the call here without sending any response to the page.
            if (!bifrostBridgeServiceMap.containsKey(module)) {
                return
            }

            val clazz = bifrostBridgeServiceMap[module] ?: return
            // The map holds typed classes, so no cast is needed. For example, module "scan" mapped
            // to a plugin class yields a new instance of that class.
            val bridge: BaseBiFrostPlugin = clazz.newInstance()
            doAction(bridge, apiContext, params, callback = callback, app = app, page = page)
        }

    }

    override fun onInitialized() {

        super.onInitialized()

    }

    override fun onFinalized() {
        super.onFinalized()

        // Only the plugin stored in mCurrentBridge is finalized; earlier plugins from this
        // extension are not.
        mCurrentBridge?.onFinalized()
    }

    @ActionFilter
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, java.lang.InstantiationException::class)
    fun shareTinyAppMsg(
        @BindingApiContext apiContext: ApiContext, @BindingRequest params: JSONObject,
        @BindingCallback callback: BridgeCallback,
        @BindingNode(App::class) app: App, @BindingNode(Page::class) page: Page
    ) {

      val jsbridgeService = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()
        val bifrostBridgeMap = jsbridgeService?.loadTinyJSBridge() ?: HashMap()

        // Sharing has no module fallback: if the service map lacks this key, nothing runs and no
        // response is sent.
        if (bifrostBridgeMap.containsKey("shareTinyAppMsg")) {

            val className: String = bifrostBridgeMap["shareTinyAppMsg"] ?: return
            val bridge: BaseBiFrostPlugin = Class.forName(className).newInstance() as BaseBiFrostPlugin
            doAction(bridge, apiContext, params, callback=callback, app = app,page = page)

        }

    }






}
