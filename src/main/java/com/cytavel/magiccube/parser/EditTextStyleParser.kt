/*
 * Fills an EditTextTextStyle using only the generic property pass keyed by this parser; the style
 * parser used for both text and placeholder styles.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.model.scanProperty

/**
 * @description 输入框文字样式属性解析
 */
object EditTextStyleParser : BaseParser<EditTextTextStyle>() {

    init {
        EditTextTextStyle::class.scanProperty(this)
    }

    override fun parse(ele: JSONObject): EditTextTextStyle {
        val model = EditTextTextStyle()
        try {
            propertyMap[this]?.let {
                forEach(model, ele, it)
            }

        } catch (e: Exception) { e.printStackTrace() }
        // If the pass throws, the exception is only printed and the partly filled model comes
        // back.
        return model
    }
}
