/*
 * Wraps a mutable HLTrackWithOrigin list that starts empty, so callers get no null.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class HLTrackByIdData(
    var tracks: ArrayList<HLTrackWithOrigin> = arrayListOf()
)
