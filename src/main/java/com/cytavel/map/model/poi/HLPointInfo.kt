package com.cytavel.map.model.poi

import java.io.Serializable

/**
 * A point given by latitude and longitude, such as a POI's entrance or exit.
 */
data class HLPointInfo(
        var latitude: Double = 0.0,
        var longitude: Double = 0.0) : Serializable
