/*
 * Serializable holder of start and end coordinates and addresses. All values are strings that
 * default to empty, and unknown JSON properties are ignored when the object is mapped with
 * Jackson.
 */
package com.cytavel.rent.bridge

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MapNavigationEntity(
    var startLat: String = "",
    var startLon: String = "",
    var endLat: String = "",
    var endLon: String = "",
    var startAddress: String = "",
    var endAddress: String = ""
) : Serializable
