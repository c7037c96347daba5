package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.QRCodeParser

/** A QR code of the content, with an optional logo; size is its side (width and height). */
@TargetParser(targetClazz = QRCodeParser::class)
class QRCodeModel : BaseViewModel() {
    @StringProperty
    var logo: String? = null

    @StringProperty
    var content: String? = null

    @StringProperty
    var size: String? = null
}
