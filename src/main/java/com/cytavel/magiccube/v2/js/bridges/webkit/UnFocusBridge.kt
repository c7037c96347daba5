/*
 * Clears focus from the edit-text node named by the nodeId param. Each failed check reports error
 * -1 to the script and stops.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.TextViewHelper
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.node.Node2

/**
 * 用于 edittext 等获取到焦点以后，关闭获取焦点的目的，关闭光标
 */
class UnFocusBridge : WKBridge {

    override fun handle(proto: NodeProto) {
        val nodeId = proto.optParam("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.warn("WKUnFocusBridge  api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }

        val node: Node2? = proto.getNode(nodeId)
        if (node == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }

        // Nodes whose widget is not an EditTextWidget are refused.
        val widget = node.widget as? EditTextWidget
        if (widget == null) {
            proto.error(-1, "widget获取失败!", null)
            return
        }
        // No success callback is sent after focus is cleared.
        TextViewHelper.clearFocus(widget.view)
    }

    override fun onCreate() {}

    override fun onStart() {}

    override fun onDestroy() {}

    companion object

}
