/*
 * Fills a SpecialLayoutViewModel from JSON through a property map.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.SpecialLayoutViewModel
import com.cytavel.magiccube.model.scanProperty

object SpecialLayoutParser : BaseParser<SpecialLayoutViewModel>() {
    init {
        // The map is built from the LayoutViewModel class, while parse fills a
        // SpecialLayoutViewModel. parseProperties therefore applies the property set scanned from
        // LayoutViewModel.
        scanProperty(LayoutViewModel::class, this)
    }

    override fun parse(json: JSONObject): SpecialLayoutViewModel {
        val viewModel = SpecialLayoutViewModel()
        try {
            propertyMaps[this]?.let {
                parseProperties(viewModel, json, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return viewModel
    }
}
