/*
 * Handles getDatePickerSelectOption by finding the node by nodeId and requiring its widget to be a
 * DatePickerWidget. It replies with that picker's current selection's time value under the key
 * date.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.ext.e
import org.json.JSONObject

class WKGetDatePickerSelectOption : ICardJSBridge {
    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onRelease() {
    }

    override fun handle(proto: IJSBridgeProto) {
        // A missing or blank nodeId, an unknown node and a widget that is not a DatePickerWidget
        // each fail with code -1.
        val nodeId = proto.getString("nodeId")

        if (nodeId.isNullOrBlank()) {
            "getDatePickerSelectOption() api 必须设置 nodeId！".e()
            proto.fail(-1, "nodeId 为空", null)
            return
        }

        val node = proto.findNode(nodeId) ?: run {
            proto.fail(-1, "找不到对应节点!", null)
            return
        }

        val datePickerWidget = node.widget as? DatePickerWidget ?: run {
            proto.fail(-1, "widget获取失败!", null)
            return
        }

        val currentDate = datePickerWidget.currentSelectDate

        val json = JSONObject()
        // With no selected date the key is still sent with 0, e.g. {"date":0}, rather than being
        // left out.
        json.put("date", currentDate?.time ?: 0L)

        proto.success(json)
    }

    companion object {
        const val apiName = "getDatePickerSelectOption"
    }
}
