/*
 * Integer insets for four edges, used for grid margin and padding.
 */
package com.cytavel.library.lego.helper.grid.model

data class GridRect (
    var left: Int = 0,
    var right: Int = 0,
    var top: Int = 0,
    var bottom: Int = 0
)
