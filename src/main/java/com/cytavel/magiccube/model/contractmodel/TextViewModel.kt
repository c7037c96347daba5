package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.TextViewParser

/** A text node: its rich text segments, row limit and line spacing. */
@TargetParser(targetClazz = TextViewParser::class)
class TextViewModel : BaseViewModel() {
    @StringProperty
    var maxRows: String? = null

    @StringProperty
    var lineSpacing: String? = null

    var text: ArrayList<RichTextModel> = ArrayList()
}
