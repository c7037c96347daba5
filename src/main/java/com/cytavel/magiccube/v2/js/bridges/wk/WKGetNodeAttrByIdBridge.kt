/*
 * Reads named attributes of one node's widget for a JS caller. It validates nodeId, resolves the
 * widget, looks up each requested attribute and replies through proto with a JSON object. At the
 * first missing input it fails with code -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.ext.e
import org.json.JSONObject

class WKGetNodeAttrByIdBridge : ICardJSBridge {

    companion object {
        const val NAME = "getNodeAttrById"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val json = proto.requestJson
        val nodeId = json?.optString("nodeId")
        if (json == null || nodeId == null || nodeId.isBlank()) {
            e("getNodeAttrById  api 必须设置 nodeId！")
            proto.fail(-1, "nodeId 为空", null)
            return
        }

        val widget = proto.findNode(nodeId)?.widget
        if (widget == null) {
            proto.fail(-1, "找不到对应节点!", null)
            return
        }

        val array = json.optJSONArray("attrs")
        if (array == null || array.length() <= 0) {
            proto.fail(-1, "attrs 属性列表为空", null)
            return
        }

        // Blank names and null lookups are skipped, so attrs ["width", ""] yields at most
        // {"width": value}; if nothing survives, the call fails instead of returning an empty
        // object.
        val result = JSONObject()
        (0 until array.length()).forEach { index ->
            val attr = array.optString(index) ?: ""
            val value = WidgetAttrHelper.getAttrWithWidget(widget, attr)
            if (attr.isNotBlank() && value != null) {
                result.put(attr, value)
            }
        }
        if (result.length() <= 0) {
            proto.fail(-1, "属性列表解析失败 $array", null)
            return
        }

        proto.success(result)
    }
}
