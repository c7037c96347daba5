/*
 * Adds to HLBaseTrackResult a nullable driverTrackQuery and a TollRoadInfo list that starts empty.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

class HLTrackByDriOrderIdResult : HLBaseTrackResult() {
    var driverTrackQuery: HLTrackByDriOrderIdQuery? = null
    var tollRoadInfoList = ArrayList<TollRoadInfo>()
}
