/*
 * Forwards a track query by driver order id to TrackQueryService and returns its result unchanged.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.track.HLTrackByDriOrderIdQuery
import com.cytavel.map.model.track.HLTrackByDriOrderIdResult

internal suspend fun fetchTrackByDriOrderId(query: HLTrackByDriOrderIdQuery): HLTrackByDriOrderIdResult {
    return TrackQueryService.queryTrackByDriOrderId(query)
}
