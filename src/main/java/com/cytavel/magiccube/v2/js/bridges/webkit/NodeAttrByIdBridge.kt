/*
 * Reads named attributes of one widget. The params hold a nodeId and an attrs array, each name is
 * resolved through WidgetAttrHelper, and the values found are returned as a JSON object keyed by
 * name.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.log.Logger2
import org.json.JSONObject

class NodeAttrByIdBridge : WKBridge {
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
        val params = proto.params
        val nodeId = params?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.error("getNodeAttrById  api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(nodeId)
        val widget = node?.getWidget()
        if (widget == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        val attrs = params?.optJSONArray("attrs")
        if (attrs == null || attrs.length() <= 0) {
            proto.error(-1, "attrs 属性列表为空", null)
            return
        }
        val resultData = JSONObject()
        for (index in 0 until attrs.length()) {
            val key = attrs.optString(index) ?: ""
            val value = WidgetAttrHelper.getAttrWithWidget(widget, key)
            // Blank names and names without a value are skipped. For attrs ["width", "", "foo"]
            // where only width resolves, the reply holds just width.
            if (key.isNullOrBlank() || value == null) {
                continue
            }
            resultData.put(key, value)
        }
        // At least one attribute must resolve; if every name was skipped, the whole request fails
        // with code -1.
        if (resultData.length() <= 0) {
            proto.error(-1, "属性列表解析失败 $attrs", null)
            return
        }
        proto.success(resultData)
    }
}
