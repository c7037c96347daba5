/*
 * Builds a DatePickerModel from a JSON element: a generic property pass keyed by this parser, then
 * the nested "options" object through PickerOptionsParser; any exception is printed and the partly
 * filled model is still returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.scanProperty

/**
 * @description 日期选择器属性解析
 */
object DatePickerParser : BaseParser<DatePickerModel>() {

    init {
        DatePickerModel::class.scanProperty(this)
    }

    override fun parse(ele: JSONObject): DatePickerModel {
        val model = DatePickerModel()
        try {
            propertyMap[this]?.let {
                forEach(model, ele, it)
            }
            (ele["options"] as? JSONObject ?: JSONObject()).run {
                model.options = PickerOptionsParser.parse(this)
            }
        } catch (e: Exception) { e.printStackTrace() }
        return model
    }
}
