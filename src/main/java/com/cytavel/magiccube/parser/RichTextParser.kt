/*
 * Parses one rich text fragment, the unit that the label, span, rolling-text and text view parsers
 * pass their text to. Properties are applied through TextViewParser.parseProperties with this
 * parser's own map, and an optional "action" object is then passed to ActionParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.scanProperty

object RichTextParser : BaseParser<RichTextModel>() {

    init {
        scanProperty(RichTextModel::class, this)
    }

    override fun parse(json: JSONObject): RichTextModel {
        val richTextViewModel = RichTextModel()
        try {
            val map = propertyMaps[this]
            map?.let {
                TextViewParser.parseProperties(richTextViewModel, json, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is a separate try, so a failure in property parsing does not stop the action from
        // being read.
        try {
            if (json.containsKey("action")) {
                val actionJson = json.getJSONObject("action")
                // An "action" key that holds null or an empty object leaves action unset.
                if (!actionJson.isNullOrEmpty()) {
                    richTextViewModel.action = ActionParser.parse(actionJson)
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }

        return richTextViewModel
    }
}
