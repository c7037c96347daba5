/*
 * Data class for one walking step, with integer distance and duration plus a polyline string.
 */
package com.cytavel.map.model.route

data class HLWalkStep (
    var distance: Int = 0,
    var duration: Int = 0,
    var polyline: String = "",
        )
