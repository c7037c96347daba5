/*
 * Holds style settings for a view and is tied to StyleParser. The basic and border fields carry
 * StringProperty tags, while the transition and transform fields do not. getTransitionStr joins
 * the four transition fields into one string and caches it in _transitionStr, so those fields
 * should be set before the first call.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.StyleParser

/**
 * Unlike the other parser-tied models here, this class does not extend BaseViewModel.
 */
@TargetParser(targetClazz = StyleParser::class)
class StyleViewModel {

    @StringProperty
    var background: String? = null

    @StringProperty
    var disable : String? = null

    @StringProperty
    var opacity: String? = null

    // border
    @StringProperty
    var borderColor: String? = null

    @StringProperty
    var borderRadius: String? = null

    @StringProperty
    var borderWidth: String? = null

    @StringProperty
    var borderStyle: String? = null

    @StringProperty
    var borderSpaceLength: String? = null

    @StringProperty
    var borderLineLength: String? = null

    // 下面为animation的属性
    var transitionProperty: String? = null
    var transitionDuration: String? = null
    var transitionTimingFunction: String? = null
    var transitionDelay: String? = null
    var rotate: String? = null
    var rotateX: String? = null
    var rotateY: String? = null
    var translate: String? = null
    var translateX: String? = null
    var translateY: String? = null
    var skew: String? = null
    var skewX: String? = null
    var skewY: String? = null
    var scale: String? = null
    var scaleX: String? = null
    var scaleY: String? = null


    var _transitionStr: String? = null
    /**
     * For example, opacity, 300ms, ease and 0ms give "opacity 300ms ease 0ms". A null field shows
     * up as the text null. Later field changes are not picked up until _transitionStr is set back
     * to null.
     */
    fun getTransitionStr(): String {
        if (_transitionStr == null) {
            _transitionStr =
                "${transitionProperty} ${transitionDuration} ${transitionTimingFunction} ${transitionDelay}"
        }

        return _transitionStr!!
    }

}
