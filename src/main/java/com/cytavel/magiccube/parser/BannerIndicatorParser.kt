/*
 * Turns a JSON element into a BannerIndicatorModel, filling its properties from the map that
 * scanProperty registers for this parser on first use.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.scanProperty

object BannerIndicatorParser : BaseParser<Any>() {

    init {
        scanProperty(BannerIndicatorModel::class, this)
    }

    override fun parse(ele: JSONObject): Any {
        return parseBannerIndicator(ele)
    }

    fun parseBannerIndicator(ele: JSONObject): BannerIndicatorModel {
        val viewModel = BannerIndicatorModel()
        // Any exception is printed and swallowed, so callers still get a model with default or
        // partly filled fields.
        try {
            val map = BaseParser.getPropertyMap()[this]
            if (map != null) {
                parseProperties(viewModel, ele, map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return viewModel
    }
}
