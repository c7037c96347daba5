package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.LineParser

/** A solid or dashed line. */
@TargetParser(targetClazz = LineParser::class)
class LineViewModel : BaseViewModel() {
    @StringProperty
    var lineType: String? = null

    @StringProperty
    var lineColor: String? = null

    @StringProperty
    var lineLength: String? = null

    @StringProperty
    var spaceLength: String? = null
}
