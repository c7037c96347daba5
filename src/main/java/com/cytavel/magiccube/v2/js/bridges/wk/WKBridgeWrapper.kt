/*
 * Adapts an ICardJSBridge class to the void bridge interface under the given key. Each call
 * becomes a JSBridgeProtoImpl handed to one lazily created handler instance, which also receives
 * the show, hide and destroy lifecycle events after the base class handles them.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

internal open class WKBridgeWrapper(
    private val key: String,
    clz: Class<out ICardJSBridge>
) : BaseCardWKBridge(), IWKVoidBridge {

    private val cardWKBridge: ICardJSBridge by lazy {
        // Created by reflection on first use, so clz needs an accessible no-argument constructor.
        clz.newInstance()
    }

    override fun getBridgeName(): String {
        return key
    }


    override fun handle(
        mainJsObject: MainJsObject,
        jsThisObject: IWKJSObject?,
        jsArray: IWKJSArray?
    ) {
        if (!isActive()) {
            return
        }
        magicCard ?: return
        config ?: return
        cardContext ?: return
        // A null array is allowed and yields a proto with no arguments, but an array that is JS
        // null ends the call.
        if (jsArray != null && jsArray.isNull()) return
        val object0 = jsArray?.getObject(0)
        val wkBridge = this
        val proto = JSBridgeProtoImpl(
            getBridgeName(), object0?.getJsonObject(), object0,
            wkBridge, jsArray?.toJsonArray(), jsArray
        )
        cardWKBridge.handle(proto)
    }

    override fun onShow() {
        super.onShow()
        cardWKBridge.onShow()
    }

    override fun onHide() {
        super.onHide()
        cardWKBridge.onHide()
    }

    override fun onDestroy() {
        super.onDestroy()
        cardWKBridge.onDestroy()
    }

}
