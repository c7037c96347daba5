/*
 * Holds a banner indicator's style as strings: corner radius, spacing, type, and a colour and
 * width for both the normal and the selected state. Every field carries @StringProperty, and
 * @TargetParser ties the class to BannerIndicatorParser.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.BannerIndicatorParser

@TargetParser(targetClazz = BannerIndicatorParser::class)
class BannerIndicatorModel : BaseViewModel() {

    @StringProperty
    var bannerNodeId: String? = null

    @StringProperty
    var indicatorRadius: String? = null // 指示点圆角

    @StringProperty
    var indicatorSpace: String? = null // 指示点间距

    @StringProperty
    var indicatorType: String? = null

    // 正常状态 ----------------------------------------------
    @StringProperty
    var normalColor: String? = null // 默认颜色

    @StringProperty
    var normalWidth: String? = null // 指示点宽度

    // 选中状态  ----------------------------------------------
    @StringProperty
    var selectedColor: String? = null

    @StringProperty
    var selectedWidth: String? = null // 指示点宽度
}
