/*
 * Pairs optional track config with Jackson JSON patch data and a format type.
 */
package com.teldatro.cti.ubt.autotrack.model

import org.codehaus.jackson.JsonNode

data class CTIAutoTrackRoot(
    val trackInfo: CTIAutoTrackInfo? = null,
    val patchData: JsonNode? = null,
    val formatType: String = ""
)
