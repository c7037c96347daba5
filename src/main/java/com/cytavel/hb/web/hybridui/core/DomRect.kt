package com.cytavel.hb.web.hybridui.core

/**
 * @clazz DomRect:dom的位置信息对象
 */
data class DomRect(
    var x : Float?,
    var y : Float?,
    var width : Float?,
    var height : Float?
){

}
