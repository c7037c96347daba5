/*
 * One reverse-geocoding result: a formatted address, its address components and a list of
 * RegeoPois, with the list empty by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoCode(
    var formattedAddress: String = "",
    var addressComponent: RegeoAddress? = null,
    var pois: ArrayList<RegeoPois> = arrayListOf()
)
