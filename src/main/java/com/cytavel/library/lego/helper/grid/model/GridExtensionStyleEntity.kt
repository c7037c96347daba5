package com.cytavel.library.lego.helper.grid.model

import java.io.Serializable

/** The grid card's looks as the module data gives them (sizes in a 375-wide layout, colours as text). */
data class GridExtensionStyleEntity(
    var column: Float = 0f,
    var style: Int = 0,
    var grayMode: Boolean = false,
    var indicatorSpacing: Float = 4f,
    var indicatorSelectedColor: String? = null,
    var indicatorUnselectedColor: String? = null,
    var background: Any? = null,
    var margin: GridRect? = null,
    var padding: GridRect? = null,
    var lineSpacing: Float? = null,
    var columnSpacing: Float? = null,
    var contentSpacing: Float = 8f,
    var imageWidth: Float = 40f,
    var imageHeight: Float = 40f,
    var fontColor: String? = null,
    var fontSize: Float = 12f,
    var fontStyle: String? = null
) : Serializable
