package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.WebViewVM
import com.cytavel.magiccube.model.scanProperty

/** Reads a web view node: its html content. */
object WebViewParser : BaseParser<WebViewVM>() {
    init {
        scanProperty(WebViewVM::class, this)
    }

    override fun parse(json: JSONObject): WebViewVM {
        val model = WebViewVM()
        try {
            propertyMaps[this]?.let { parseProperties(model, json, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
