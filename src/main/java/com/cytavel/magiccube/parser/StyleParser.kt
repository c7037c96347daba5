/*
 * Parses a style block in two steps. parseProperties first sets the properties covered by the
 * scanned map. The transform fields (translate, rotate, scale, skew) and the transition fields are
 * then read one by one as strings. The reads in both steps happen only when a map exists for this
 * parser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.scanProperty

object StyleParser : BaseParser<StyleViewModel>() {
    init {
        scanProperty(StyleViewModel::class, this)
    }

    override fun parse(json: JSONObject): StyleViewModel {

        val styleViewModel = StyleViewModel()
        try {
            val styleMap = propertyMaps[this]
            styleMap?.let {
                parseProperties(styleViewModel, json, styleMap)
                // These assignments come after parseProperties, so they overwrite anything it set
                // on these fields. An absent key makes getString return null, which clears the
                // field. A numeric value such as 90 is stored as the string "90".
                styleViewModel.translate = json.getString("translate")
                styleViewModel.translateX = json.getString("translateX")
                styleViewModel.translateY = json.getString("translateY")
                styleViewModel.rotate = json.getString("rotate")
                styleViewModel.rotateX = json.getString("rotateX")
                styleViewModel.rotateY = json.getString("rotateY")
                styleViewModel.scale = json.getString("scale")
                styleViewModel.scaleX = json.getString("scaleX")
                styleViewModel.scaleY = json.getString("scaleY")
                styleViewModel.skew = json.getString("skew")
                styleViewModel.skewX = json.getString("skewX")
                styleViewModel.skewY = json.getString("skewY")
                styleViewModel.transitionProperty = json.getString("transitionProperty")
                styleViewModel.transitionDuration = json.getString("transitionDuration")
                styleViewModel.transitionDelay = json.getString("transitionDelay")
                styleViewModel.transitionTimingFunction = json.getString("transitionTimingFunction")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return styleViewModel
    }

}
