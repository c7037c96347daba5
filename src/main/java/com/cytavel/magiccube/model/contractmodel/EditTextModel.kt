/*
 * Describes an editable text field: styles for the entered text and the placeholder, plus cursor
 * colour, menu flag, keyboard and return key types, an input regex, and length and line limits,
 * linked to EditTextParser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.EditTextParser

@TargetParser(targetClazz = EditTextParser::class)
class EditTextModel : BaseViewModel() {

    var text: EditTextTextStyle? = null
    var place: EditTextTextStyle? = null

    @StringProperty
    var showMenu: String? = null

    @StringProperty
    var cursorColor: String? = null

    @StringProperty
    var keyType: String? = null

    @StringProperty
    var inputRegex: String? = null

    @StringProperty
    var maxLength: String? = null

    @StringProperty
    var maxLines: String? = null

    @StringProperty
    var returnKeyType: String? = null
}
