/*
 * Binds a rich text label: after the base hiding logic, it fills the line spacing, then the text's
 * color, content, size and weight, passing null for each when text is null.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.RichTextLabelVM

class RichTextLabelTemplate(private val richText: RichTextLabelVM) :
    ViewTemplate(richText) {

    override fun bind() {
        super.bind() //处理隐藏
        fillTemplate(richText.lineSpacing)

        fillTemplate(richText.text?.color)
        fillTemplate(richText.text?.content)
        fillTemplate(richText.text?.fontSize)
        fillTemplate(richText.text?.fontWeight)
    }

}
