/*
 * Works like KeyedLazyBridge but answers synchronously. callSync builds the same proto and returns
 * the value from handleForResult to JS. It returns null when a check fails.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.value.JsObject

class KeyedSyncBridge(
    private val key: String,
    clz: Class<out WKResultBridge>
) : KeyedLazyBridge(key, clz), WKReturnableBridge {
    /**
     * The parent's instance, so the lifecycle calls in KeyedLazyBridge reach the instance that
     * answers the calls.
     */
    private val syncBridgeLazy = lazy { bridgeLazy.value as WKResultBridge }

    override fun getName() = key

    private val cardWKBridge
        get() = syncBridgeLazy.value

    override fun callSync(main: BridgeArgs, jsObject: JsObject, jsArgs: JsArgs?): Any? {
        // The active, card and config checks apply only when the wrapped bridge reports
        // isEnabled(). pageContext and empty arguments are checked in every case.
        if (cardWKBridge.isEnabled()) {
            if (!isActive) return null
            if (magicCard == null) return null
            if (magicConfig == null) return null
        }
        if (pageContext == null) return null
        if (jsArgs != null && jsArgs.isEmpty) return null
        val args = jsArgs?.get(0)
        val params = args?.params
        val nodeProto = BridgeProtoImpl(getName(), params, args, this, jsArgs?.extra, jsArgs)
        return cardWKBridge.handleForResult(nodeProto)
    }

}
