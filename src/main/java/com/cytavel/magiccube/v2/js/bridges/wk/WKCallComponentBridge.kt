/*
 * Handles "callComponent" by resolving the nodeId in the first argument to a node's widget and
 * running a CallComponentAction on it, replying with error code -1 when the id is blank or no
 * widget is found.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.ext.logError

internal class WKCallComponentBridge : ICardJSBridge {
    override fun handle(proto: IJSBridgeProto) {
        val nodeId = proto.getJsonArgs()?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            logError("callComponent api 必须设置 nodeId！")
            proto.sendError(-1, "nodeId 为空", null)
            return
        }
        // A node without a widget is treated the same as a missing node.
        val widget = proto.findNode(nodeId)?.widget ?: let {
            proto.sendError(-1, "找不到对应节点!", null)
            return
        }
        CallComponentAction(widget, proto).runSafely()
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun onDestroy() {}

    companion object{
        const val apiName="callComponent"
    }
}
