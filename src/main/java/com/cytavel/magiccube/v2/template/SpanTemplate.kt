/*
 * Binds a span node: after the base visibility binding, it fills the main text's style and
 * content, then each keyword's style, content, url and size, and finally the max rows and line
 * spacing.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SpanViewModel

class SpanTemplate(private val span: SpanViewModel) : ViewTemplate(span) {
    override fun bind() {
        super.bind() //可见性
        //文案
        fillTemplate(span.text?.color)
        fillTemplate(span.text?.content)
        fillTemplate(span.text?.fontSize)
        fillTemplate(span.text?.fontWeight)

        //keywords关键词部分
        span.keywords.forEach {
            // Keywords are filled in list order, seven fields each.
            fillTemplate(it.color)
            fillTemplate(it.content)
            fillTemplate(it.fontSize)
            fillTemplate(it.fontWeight)
            fillTemplate(it.url)
            fillTemplate(it.width)
            fillTemplate(it.height)
        }
        //行数
        fillTemplate(span.maxRows)

        //行间距
        fillTemplate(span.lineSpacing)
    }
}
