/*
 * Generic serializable POI node with selection flag, children, parent and root marker.
 */
package com.cytavel.recommend.model

import java.io.Serializable

open class RecommendBasePoi<T>(
    var isSel: Boolean = true,
    var subPOIs: List<T> = ArrayList(),
    var parPOI: T? = null,
    var isRootPoi: Boolean = false
) : Serializable
