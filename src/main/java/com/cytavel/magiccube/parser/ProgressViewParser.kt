/*
 * Turns a JSON element into a ProgressViewModel by copying the properties listed in this parser's
 * property map.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.scanProperty

object ProgressViewParser: BaseParser<ProgressViewModel>() {
    /**
     * Kotlin runs this object's init once, on first access, so it always runs before any call to
     * parse.
     */
    init {
        scanProperty(ProgressViewModel::class, this)
    }

    /**
     * 解析出进展视图viewModel，
     */
    override fun parse(ele: JSONObject): ProgressViewModel {
        val progressViewModel = ProgressViewModel()
        // Any exception is printed, and the model is returned with whatever fields were set before
        // the failure.
        try {
            val propertyMap = propertyMaps[this]
            propertyMap?.let {
                parseProperties(progressViewModel, ele, it)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return progressViewModel
    }
}
