/*
 * Builds a CustomerViewModel from a JSON element: the properties registered by scanProperty are
 * filled first, then any "custom-attrs" object is copied in as a map.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.scanProperty

object CustomerParser : BaseParser<Any>() {

    init {
        scanProperty(CustomerViewModel::class, this)
    }

    override fun parse(ele: JSONObject): Any {
        return parseCustomer(ele)
    }

    fun parseCustomer(ele: JSONObject): CustomerViewModel {
        val viewModel = CustomerViewModel()
        // On any exception the stack trace is printed and the partly filled model is still
        // returned.
        try {
            val map = BaseParser.getPropertyMap()[this]
            if (map != null) {
                parseProperties(viewModel, ele, map)
            }

            // Without this key, customAttrs keeps its default value.
            if (ele.containsKey("custom-attrs")) {
                val customAttrs = ele.getJSONObject("custom-attrs")
                viewModel.customAttrs = customAttrs.toMap()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return viewModel
    }
}
