package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A point of interest near the point; location is "longitude,latitude".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoPoi(
        var id: String = "",
        var name: String = "",
        var type: String = "",
        var address: String = "",
        var location: String = "",
        var distance: String = "")
