/*
 * Wires the native bridge into an H5 page the first time it asks to load a URL. On
 * h5PageShouldLoadUrl it picks a host, builds a HybridControl and exposes it to JavaScript as
 * AppFunctions. If the page carries hybrid_intercept rules, it also wraps the page's web view
 * client in a WebViewClientProxy. isLoaded and lastWebView limit that setup to once per web view.
 * Activity results reach the control through a callback registered in onInitialize and removed in
 * onRelease, which also destroys the control.
 */
package com.dalbelio.hybrid.plugin

import android.util.Log
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridDefaultHost
import com.dalbelio.hybrid.host.HybridHost
import com.cytavel.bifrost.services.BiFrostServiceManager
import java.util.concurrent.atomic.AtomicBoolean

class JSAPIAdapterPlugin : H5SimplePlugin() {
    private var h5BridgeContext: H5BridgeContext? = null
    /**
     * Null until the first setup, so activity results that arrive earlier are dropped by the safe
     * call in onH5ActivityResult.
     */
    private var hybridControl: HybridControl? = null

    /**
     * Web view seen by the previous intercepted event; comparing against it detects that the page
     * now runs in a different container.
     */
    private var lastWebView: APWebView? = null

    // 是否已加载交互层
    private val isLoaded = AtomicBoolean(false)

    /**
     * Registered with H5ActivityResultManager in onInitialize; it forwards request code, result
     * code and data to whichever control is current.
     */
    var onH5ActivityResult = OnH5ActivityResult { requestCode, resultCode, data ->
        hybridControl?.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val action = event.action
        Log.d("BiFrostPluginIntercept", "JSAPIAdapterPlugin params?.size() ${event.h5page?.params?.size()} \n bifrost_is_h5_View : ${event.h5page?.params?.get("bifrost_is_h5_View") ?: ""} ")

        // bifrost_is_h5_View 标识为 YES 时直接返回 false
        if (event.h5page?.params?.get("bifrost_is_h5_View") ?: "" == "YES") return false

        // 换了个web容器了
        if (lastWebView?.let { it != event.h5page.webView } == true) {
            // Clearing the flag makes the next h5PageShouldLoadUrl redo the setup for the new web
            // view. On the very first event lastWebView is null, so nothing is reset.
            isLoaded.set(false)
        }
        lastWebView = event.h5page.webView

        // compareAndSet lets only the first matching event per web view do the setup, so repeated
        // URL loads neither add the interface again nor re-wrap the client.
        if ("h5PageShouldLoadUrl" == action && isLoaded.compareAndSet(
                false,
                true
            )
        ) {
            h5BridgeContext = context
            // Falls back to the BiFrost service's last activity when the bridge context has none;
            // HybridDefaultHost is used only when both are null.
            val activity =
                (context?.activity ?: BiFrostServiceManager.getBiFrostService().lastActivity)
            val hybridHost: HybridHost =
                if (activity != null) HybridActivityHost(activity) else HybridDefaultHost(activity)

            // The control receives context?.activity rather than the fallback, so it can get null
            // while the host holds an activity.
            hybridControl =
                HybridControl(
                    context?.activity,
                    hybridHost,
                    event.h5page.webView,
                    event.h5page
                )

            event.h5page?.pageData?.appId

            // h5page.params 可能为空
            if (event.h5page?.params != null) {
                // When the parameter is absent no proxy is installed, and the page keeps its
                // existing client.
                event.h5page.params.getString("hybrid_intercept")?.let { it ->
                    val interceptor = HybridInterceptor()
                    interceptor.setExtraData(it)
                    // The proxy wraps the page's current client together with the interceptor
                    // built from the parameter's JSON.
                    val clientProxy = WebViewClientProxy(event.h5page.apWebViewClient, interceptor)
                    event.h5page.webView.setWebViewClient(clientProxy as APWebViewClient)
                }
            }
            // JavaScript in the page reaches the control's exposed methods through the name
            // AppFunctions.
            event.h5page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
        }
        // Every path returns false, so the plugin watches the event without consuming it.
        return false
    }

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)
        H5ActivityResultManager.getInstance().put(onH5ActivityResult)
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        // h5PageShouldLoadUrl is the only action this plugin receives.
        filter.addAction("h5PageShouldLoadUrl")
    }

    override fun onRelease() {
        super.onRelease()
        // Removal pairs with the put in onInitialize; the control is destroyed after its callback
        // is gone.
        H5ActivityResultManager.getInstance().remove(onH5ActivityResult)
        hybridControl?.onDestroy()
    }
}
