package com.cytavel.vehiclemap.component.poi

import java.io.Serializable

/**
 * A POI in a parent/child group (a station and its gates): whether it is the one picked, its
 * children, the group's root and whether it is that root.
 */
open class SelectablePoi<T> : Serializable {
    var isSelected: Boolean = false
    var subPOIs: List<T>? = null
    var rootPOI: T? = null
    var isRootPoi: Boolean = false
}
