/*
 * Handles focus by finding the node with the given nodeId and, if its widget is an EditTextWidget,
 * asking EditTextUtil to focus that widget's view. Each failed lookup reports fail with code -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.e

/**
 * @description EditText 获取焦点
 */
class WKFocusBridge : ICardJSBridge {

    companion object {
        const val apiName = "focus"
    }

    override fun handle(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")

        if (nodeId.isNullOrBlank()) {
            "WKFocusBridge  api 必须设置 nodeId！".e()
            proto.fail(-1, "nodeId 为空", null)
            return
        }

        val node = proto.findNode(nodeId) ?: run {
            proto.fail(-1, "找不到对应节点!", null)
            return
        }

        val editTextWidget = node.widget as? EditTextWidget ?: run {
            proto.fail(-1, "widget获取失败!", null)
            return
        }

        val editText = editTextWidget.view
        // No success is sent after the focus request, so on this path the proto gets no result.
        EditTextUtil.requestFocus(editText)
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun onRelease() {}
}
