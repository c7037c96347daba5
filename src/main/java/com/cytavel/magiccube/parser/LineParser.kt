/*
 * Fills a LineViewModel through the generic property pass keyed by this parser alone.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * 线条解析
 */
object LineParser : BaseParser<LineViewModel>() {

    init {
        LineViewModel::class.scanProperty(this)
    }

    override fun parse(ele: JSONObject): LineViewModel {
        val model = LineViewModel()
        try {
            propertyMap[this]?.let {
                forEach(model, ele, it)
            }

        } catch (e: Exception) { e.printStackTrace() }
        // Returned even when the pass threw, leaving fields at their defaults.
        return model
    }
}
