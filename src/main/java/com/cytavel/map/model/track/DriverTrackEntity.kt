package com.cytavel.map.model.track

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机轨迹Entity
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverTrackEntity(
    var status: Int = 0,
    var data: DriverTrackData? = null
)
