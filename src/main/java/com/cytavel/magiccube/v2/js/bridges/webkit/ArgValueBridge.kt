/*
 * Returns the raw parameter whose name is the node's first argument, or null when that argument is
 * absent.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

/**
 * 按参数名取值
 */
class ArgValueBridge : WKResultBridge {

    companion object {}

    override fun isEnabled(): Boolean {
        return false
    }

    override fun handleForResult(proto: NodeProto): Any? {
        val argName = proto.getArg(0) ?: return null
        return proto.getRawParam(argName)
    }
}
