package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.CustomerParser

/** A node the host app renders itself, with free-form custom-attrs. */
@TargetParser(targetClazz = CustomerParser::class)
class CustomerViewModel : BaseViewModel() {
    @StringProperty
    var componentName: String? = null

    var customAttrs: Map<String, Any?>? = null
}
