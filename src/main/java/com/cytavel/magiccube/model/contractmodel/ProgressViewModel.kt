package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ProgressViewParser

/** A bar progress. */
@TargetParser(targetClazz = ProgressViewParser::class)
class ProgressViewModel : BaseViewModel() {
    @StringProperty
    var progressColor: String? = null

    @StringProperty
    var maxProgress: String? = null

    @StringProperty
    var progress: String? = null
}
