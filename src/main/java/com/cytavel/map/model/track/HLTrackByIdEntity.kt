/*
 * Same shape as HLTrackByDriOrderIdEntity: integer status plus nullable HLTrackByIdData, unknown
 * JSON fields ignored.
 */
package com.cytavel.map.model.track

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HLTrackByIdEntity(
    var status: Int = 0,
    var data: HLTrackByIdData? = null
)
