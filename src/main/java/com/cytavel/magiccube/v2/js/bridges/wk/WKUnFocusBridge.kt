/*
 * Clears input focus from the edit-text widget named by nodeId. Each failed check (blank id,
 * unknown node, or a widget that is not an EditTextWidget) reports error code -1 with a message
 * and stops. Success sends no callback.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.e

class WKUnFocusBridge : ICardJSBridge {

    companion object {
        const val METHOD_NAME = "unFocus"
    }
    override fun handle(proto: IJSBridgeProto) {
        val nodeId = proto.getStringParam("nodeId")
        if (nodeId.isNullOrBlank()) {
            "WKUnFocusBridge  api 必须设置 nodeId！".e()
            proto.callbackError(-1, "nodeId 为空", null)
            return
        }
        val treeNode = proto.findNode(nodeId)
        if (treeNode == null) {
            proto.callbackError(-1, "找不到对应节点!", null)
            return
        }
        val widget = treeNode.widget as? EditTextWidget
        if (widget == null) {
            proto.callbackError(-1, "widget获取失败!", null)
            return
        }
        EditTextUtil.clearFocus(widget.view)
    }

    /**
     * The bridge holds no state, so the lifecycle hooks have nothing to do.
     */
    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }
}
