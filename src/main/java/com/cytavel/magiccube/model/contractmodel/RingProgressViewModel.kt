/*
 * Holds the string-valued settings of a ring progress view; each field carries a StringProperty
 * tag, and the class is tied to RingProgressParser through TargetParser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.RingProgressParser

@TargetParser(targetClazz = RingProgressParser::class)
class RingProgressViewModel : BaseViewModel() {

    @StringProperty
    var maxProgress: String? = null

    @StringProperty
    var progress: String? = null

    @StringProperty
    var progressColor: String? = null

    @StringProperty
    var ringWidth: String? = null

    @StringProperty
    var progressAnim: String? = null
}
