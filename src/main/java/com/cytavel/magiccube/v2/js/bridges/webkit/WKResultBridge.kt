/*
 * Bridge that returns a value from handleForResult; its handle does nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

interface WKResultBridge : WKBridge {
    fun handleForResult(proto: NodeProto): Any?
    override fun handle(proto: NodeProto) {

    }
}
