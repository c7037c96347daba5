/*
 * Pairs a search type string with an optional point.
 */
package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

data class HLUbtReGeoCodeParams(
    var searchType: String = "",
    var point: HLLatLonPoint? = null
)
