/*
 * Exposes a WKBridge class to JS under the given key. The instance is created by reflection on
 * first use. Lifecycle events are forwarded as onCreate, onStart and onDestroy. Each execute wraps
 * the first argument in a BridgeProtoImpl and passes it to handle.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

open class KeyedLazyBridge(
    private val key: String,
    clz: Class<out WKBridge>
) : BaseBridge(), WKJsBridge {
    /**
     * newInstance needs a public no-argument constructor. The field is protected so a subclass
     * reuses this same instance.
     */
    protected val bridgeLazy = lazy { clz.newInstance() }

    override fun getName() = key
    private val cardWKBridge
        get() = bridgeLazy.value

    /**
     * Reading cardWKBridge here creates the instance, so onInit is where reflection first runs.
     */
    override fun onInit() {
        super.onInit()
        cardWKBridge.onCreate()
    }

    override fun onShow() {
        super.onShow()
        cardWKBridge.onStart()
    }

    override fun onRelease() {
        super.onRelease()
        cardWKBridge.onDestroy()
    }

    override fun execute(main: BridgeArgs, jsObject: JsObject?, jsArgs: JsArgs?) {
        if (!isActive) return
        if (magicCard == null) return
        if (magicConfig == null) return
        if (pageContext == null) return
        // Null jsArgs passes through with null args and params. Only an empty argument list stops
        // the call.
        if (jsArgs != null && jsArgs.isEmpty) return
        val args = jsArgs?.get(0)
        val params = args?.params
        val nodeProto = BridgeProtoImpl(getName(), params, args, this, jsArgs?.extra, jsArgs)
        cardWKBridge.handle(nodeProto)
    }
}
