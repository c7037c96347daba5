package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.DatePickerParser

/** A date wheel picker. */
@TargetParser(targetClazz = DatePickerParser::class)
class DatePickerModel : BaseViewModel() {
    var options: PickerOptions? = null
}
