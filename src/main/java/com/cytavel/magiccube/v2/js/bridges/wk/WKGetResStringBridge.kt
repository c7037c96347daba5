/*
 * Returns the string proto loads for the first string argument, or null without one; isEnabled
 * reports false.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

class WKGetResStringBridge : ICardJSBridge2 {

    companion object {
        const val NAME = "getResString"
    }

    override fun isEnabled(): Boolean = false

    override fun resolve(proto: IJSBridgeProto): Any? {
        val value = proto.getStringArg(0) ?: return null
        return proto.loadString(value)
    }
}
