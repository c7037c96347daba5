package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.SpanViewParser

/** A text with keywords styled apart from the rest. */
@TargetParser(targetClazz = SpanViewParser::class)
class SpanViewModel : BaseViewModel() {
    @StringProperty
    var maxRows: String? = null

    @StringProperty
    var lineSpacing: String? = null

    var text: RichTextModel? = null

    var keywords: ArrayList<RichTextModel> = ArrayList()
}
