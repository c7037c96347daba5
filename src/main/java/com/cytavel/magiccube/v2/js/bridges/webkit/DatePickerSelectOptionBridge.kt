/*
 * Returns a date picker's current selection. The nodeId parameter is resolved to a node, whose
 * widget must be a DatePickerWidget, and the selected date's time value is returned under the key
 * date. Each failed step replies with code -1 and its own message.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.log.Logger2
import org.json.JSONObject

class DatePickerSelectOptionBridge : WKBridge {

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
            Logger2.error("getDatePickerSelectOption() api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(params)
        if (node == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.getWidget()
        if (widget !is DatePickerWidget) {
            proto.error(-1, "widget获取失败!", null)
            return
        }
        val date = widget.getCurrentSelectDate()
        val result = JSONObject()
        // When no date is selected the call still succeeds, and date is set to 0 rather than being
        // left out.
        result.put("date", date?.time ?: 0L)
        proto.success(data = result)
    }
}
