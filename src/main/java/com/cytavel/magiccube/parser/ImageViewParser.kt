/*
 * Fills an ImageViewModel using only the generic property pass keyed by this parser, with no
 * nested objects read.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * @description imageView解析
 */
object ImageViewParser : BaseParser<ImageViewModel>() {

    init {
        ImageViewModel::class.scanProperty(this)
    }

    override fun parse(ele: JSONObject): ImageViewModel {
        val model = ImageViewModel()
        try {
            propertyMap[this]?.let {
                forEach(model, ele, it)
            }

        } catch (e: Exception) { e.printStackTrace() }
        // Returned even after a caught exception, so callers may get a model with only some fields
        // set.
        return model
    }
}
