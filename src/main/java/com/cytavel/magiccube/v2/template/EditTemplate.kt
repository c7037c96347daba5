/*
 * Fills the template strings of a text input model after the base fill: the text and placeholder
 * styles when present, then the length, line, key, cursor, menu and regex settings. BaseTemplate
 * caches each one for later lookup through getValue.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle

/**
 * 输入框 模版
 */
internal class EditTemplate(editTextModel: EditTextModel) : Template(editTextModel) {

    private val model: EditTextModel = editTextModel

    override fun applyVariables() {
        super.applyVariables()

        val text: EditTextTextStyle? = model.text
        if (text != null) {
            fillTemplate(text.fontSize) //TODO 如果是个绑定表达式，没做数组包装
            fillTemplate(text.fontWeight)
            fillTemplate(text.color)
            fillTemplate(text.content)
            fillTemplate(text.aFontFamily)
            fillTemplate(text.fontFamily)
        }

        // The placeholder fills only its color, content and font size.
        val place: EditTextTextStyle? = model.place
        if (place != null) {
            fillTemplate(place.color)
            fillTemplate(place.content)
            fillTemplate(place.fontSize)
        }

        fillTemplate(model.maxLength)
        fillTemplate(model.maxLines)
        fillTemplate(model.returnKeyType)
        fillTemplate(model.cursorColor)
        fillTemplate(model.keyType)
        fillTemplate(model.showMenu)
        fillTemplate(model.inputRegex)
    }
}
