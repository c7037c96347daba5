package com.teldatro.cti.ubt.autotrack.model

import org.codehaus.jackson.e_2

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class CTIAutoTrackRoot(
    val trackInfo: CTIAutoTrackInfo? = null,
    val patchData: e_2? = null,
    val formatType: String = ""
)
