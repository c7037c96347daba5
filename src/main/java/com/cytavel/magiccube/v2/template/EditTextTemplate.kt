/*
 * Fills an edit text view's templates after the base bindings. The text style and content come
 * first, then the placeholder's color, content and font size, each group only when present. The
 * input limits and keyboard settings follow in every case.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.EditTextModel

class EditTextTemplate(private val editTextModel: EditTextModel) :
    ViewTemplate(editTextModel) {

    override fun bind() {
        super.bind()
        editTextModel.text?.let { text ->
            fillTemplate(text.fontSize)
            fillTemplate(text.fontWeight)
            fillTemplate(text.color)
            fillTemplate(text.content)
            fillTemplate(text.aFontFamily)
            fillTemplate(text.fontFamily)
        }
        editTextModel.place?.let {
            fillTemplate(it.color)
            fillTemplate(it.content)
            fillTemplate(it.fontSize)
        }
        // These are passed even without text or placeholder, since fillTemplate itself ignores
        // null or blank values.
        fillTemplate(editTextModel.maxLength)
        fillTemplate(editTextModel.maxLines)
        fillTemplate(editTextModel.returnKeyType)
        fillTemplate(editTextModel.cursorColor)
        fillTemplate(editTextModel.keyType)
        fillTemplate(editTextModel.showMenu)
        fillTemplate(editTextModel.inputRegex)
    }

}
