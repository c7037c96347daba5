/*
 * Holds HTML content for a web view as a StringProperty field, tied to WebViewParser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.WebViewParser

@TargetParser(targetClazz = WebViewParser::class)
class WebViewVM : BaseViewModel() {
    @StringProperty
    var htmlContent: String? = null
}
