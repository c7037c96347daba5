package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 门牌信息: street, house number, direction and distance from the point, and its location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoStreetNumber(
        var street: String = "",
        var number: String = "",
        var direction: String = "",
        var distance: String = "",
        var location: String = "") : Serializable
