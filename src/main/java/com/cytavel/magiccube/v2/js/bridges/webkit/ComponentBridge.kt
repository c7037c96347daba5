/*
 * Forwards "callComponent" calls to the widget of the node named by params.nodeId. It replies with
 * error -1 when the id is blank or null, or when no node or widget matches. Otherwise the proto is
 * handed to the widget, which replies itself.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2

class ComponentBridge : WKBridge {

    override fun onCreate() {}

    override fun onStart() {}

    override fun onDestroy() {}

    override fun handle(proto: NodeProto) {
        val nodeId = proto.params?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.log("callComponent api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(nodeId)
        val widget: IWidget? = node?.widget
        if (widget == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        SafeUtils.runSafely {
            widget.onJSCallComponent(proto)
        }
    }

    companion object
}
