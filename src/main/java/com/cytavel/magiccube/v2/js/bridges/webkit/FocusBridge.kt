/*
 * Gives input focus to a text field from script. The nodeId parameter is looked up as a node,
 * whose widget must be an EditTextWidget, and that widget's view is passed to
 * TextViewHelper.requestFocus.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.TextViewHelper
import com.cytavel.magiccube.v2.log.Logger2

class FocusBridge : WKBridge {
    companion object {

    }

    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onDestroy() {

    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun handle(proto: NodeProto) {
        val params = proto.optParam("nodeId")
        if (params.isNullOrBlank()) {
            Logger2.error("WKFocusBridge  api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(params)
        if (node == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        // Any widget that is not an EditTextWidget is rejected with code -1, and its view is left
        // untouched.
        val widget = node.getWidget()
        if (widget !is EditTextWidget) {
            proto.error(-1, "widget获取失败!", null)
            return
        }
        TextViewHelper.requestFocus(widget.view)
    }
}
