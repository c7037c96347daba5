package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One reverse-geocoded address with the points of interest around it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoCode(
        var formattedAddress: String = "",
        var addressComponent: ReGeoAddressComponent? = null,
        var pois: List<ReGeoPoi> = arrayListOf())
