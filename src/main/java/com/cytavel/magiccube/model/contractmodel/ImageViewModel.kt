package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.ImageViewParser

/** An image node: source url, fit and adjust mode. */
@TargetParser(targetClazz = ImageViewParser::class)
class ImageViewModel : BaseViewModel() {
    @StringProperty
    var src: String? = null

    @StringProperty
    var fit: String? = null

    @StringProperty
    var adjust: String? = null
}
