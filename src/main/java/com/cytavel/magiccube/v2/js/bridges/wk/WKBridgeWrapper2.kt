/*
 * Extends the wrapper for ICardJSBridge2 handlers whose value goes back to JavaScript:
 * handleResult builds the same proto as the parent and returns handleForResult's value, or null
 * when a check fails.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

internal class WKBridgeWrapper2(
    private val key: String,
    clz: Class<out ICardJSBridge2>
) : WKBridgeWrapper(key, clz), IWKBridge {

    /**
     * A separate lazy instance from the one the parent class creates from the same class.
     */
    private val cardWKBridge: ICardJSBridge2 by lazy {
        clz.newInstance()
    }

    override fun getBridgeName(): String {
        return key
    }


    override fun handleResult(
        mainJsObject: MainJsObject,
        jsThisObject: IWKJSObject?,
        jsArray: IWKJSArray?
    ): Any? {
        // The active, card and config checks apply only when the handler reports itself enabled;
        // otherwise only the card context and argument checks run.
        if(cardWKBridge.isEnabled()) {
            if (!isActive()) {
                return null
            }
            magicCard ?: return null
            config ?: return null
        }

        cardContext ?: return null
        if (jsArray != null && jsArray.isNull()) return null
        val object0 = jsArray?.getObject(0)
        val wkBridge = this
        val proto = JSBridgeProtoImpl(
            getBridgeName(), object0?.getJsonObject(), object0,
            wkBridge, jsArray?.toJsonArray(), jsArray
        )
        return cardWKBridge.handleForResult(proto)
    }

}
