/*
 * Parses a span view from three sources. These are the scanned properties, a main "text" fragment,
 * and a "keywords" array whose entries RichTextParser parses and appends in array order.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.scanProperty

object SpanViewParser : BaseParser<SpanViewModel>() {
    init {
        scanProperty(SpanViewModel::class, this)
    }

    override fun parse(json: JSONObject): SpanViewModel {
        val spanViewModel = SpanViewModel()
        try {
            val map = propertyMaps[this]
            map?.let {
                parseProperties(spanViewModel, json, it)
            }
            json.getJSONObject("text")?.apply {
                spanViewModel.text = RichTextParser.parse(this)
            }
            // Each entry is cast to JSONObject, so a non-object entry throws and ends the loop.
            // Keywords added before it are kept.
            json.getJSONArray("keywords")?.forEach {
                val richTextViewModel = RichTextParser.parse(it as JSONObject)
                spanViewModel.keywords.add(richTextViewModel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spanViewModel
    }
}
