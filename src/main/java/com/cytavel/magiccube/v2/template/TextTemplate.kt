/*
 * Extends the base binding with text fields: after the inherited layout, style and action fills,
 * it fills row count and line spacing, then each rich-text span's properties.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.TextViewModel

class TextTemplate(private val text: TextViewModel): ViewTemplate(text) {
    override fun bind() {
        super.bind()
        fillTemplate(text.maxRows)
        fillTemplate(text.lineSpacing)
        for(rich in text.text) {
            fillTemplate(rich.color)
            fillTemplate(rich.content)
            fillTemplate(rich.fontSize)
            fillTemplate(rich.fontWeight)
            fillTemplate(rich.url)
            fillTemplate(rich.width)
            fillTemplate(rich.height)
        }
    }
}
