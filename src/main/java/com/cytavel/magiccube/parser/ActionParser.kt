package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ActionViewModel

/**
 * Reads a node's "action" block: click (url, shttp, report, protocol), expose report and events.
 */
object ActionParser {

    fun parse(json: JSONObject): ActionViewModel {
        return json.toJavaObject(ActionViewModel::class.java)
    }
}
