/*
 * Builds a TextViewModel from the scanned properties and a "text" array. Each array entry becomes
 * a RichTextModel fragment, added to til.text in order.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.model.scanProperty

object TextViewParser: BaseParser<TextViewModel>(){
    init {
        scanProperty(TextViewModel::class,this)
    }

    override fun parse(json: JSONObject): TextViewModel {
        val til = TextViewModel()
        try {
            val map = propertyMaps[this]
            map?.let {
                parseProperties(til,json,it)
            }

            // Here "text" is an array, not a single object. Each element is cast to JSONObject, so
            // a non-object element throws, stops the loop, and keeps the fragments already added.
            json.getJSONArray("text").forEach {
                val richTextViewModel = RichTextParser.parse(it as JSONObject)
                til.text.add(richTextViewModel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return til
    }
}
