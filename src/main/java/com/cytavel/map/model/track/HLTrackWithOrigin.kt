/*
 * Pairs a trackId with a nullable list of origin HLTracks and one nullable corrected HLTrack.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class HLTrackWithOrigin(
    var trackId: String = "",
    var originTrack: ArrayList<HLTrack>? = null,
    var correctedTrack: HLTrack? = null
)
