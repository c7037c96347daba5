/*
 * Parses a rich text label in two steps. The scanned properties come from the property map, and
 * the nested "text" object is passed to RichTextParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RichTextLabelVM
import com.cytavel.magiccube.model.scanProperty

object RichTextLabelParser : BaseParser<RichTextLabelVM>() {
    init {
        scanProperty(RichTextLabelVM::class, this)
    }

    override fun parse(json: JSONObject): RichTextLabelVM {
        val rvm = RichTextLabelVM()
        try {
            val map = propertyMaps[this]
            map?.let {
                parseProperties(rvm, json, it)
            }
            // This runs after parseProperties, so its result replaces any value already in text. A
            // missing key gives null, and the block is skipped.
            json.getJSONObject("text")?.apply {
                rvm.text = RichTextParser.parse(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rvm
    }
}
