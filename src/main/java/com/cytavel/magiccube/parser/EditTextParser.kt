/*
 * Builds an EditTextModel from JSON: a generic property pass keyed by this parser, then the "text"
 * and "place" sub-objects, each through EditTextStyleParser; exceptions are printed and the
 * partial model is returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.scanProperty

/**
 * @description 输入框属性解析
 */
object EditTextParser : BaseParser<EditTextModel>() {

    init {
        EditTextModel::class.scanProperty(this)
    }

    override fun parse(ele: JSONObject): EditTextModel {
        val model = EditTextModel()
        try {
            propertyMap[this]?.let {
                forEach(model, ele, it)
            }
            (ele["text"] as? JSONObject ?: JSONObject()).run {
                model.text = EditTextStyleParser.parse(this)
            }
            (ele["place"] as? JSONObject ?: JSONObject()).run {
                model.place = EditTextStyleParser.parse(this)
            }

        } catch (e: Exception) { e.printStackTrace() }
        return model
    }
}
