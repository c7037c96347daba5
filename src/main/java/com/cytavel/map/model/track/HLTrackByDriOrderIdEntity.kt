/*
 * Jackson deserialization target holding an integer status and nullable HLTrackByDriOrderIdData;
 * unknown JSON fields are skipped.
 */
package com.cytavel.map.model.track

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HLTrackByDriOrderIdEntity(
    var status: Int = 0,
    var data: HLTrackByDriOrderIdData? = null
)
