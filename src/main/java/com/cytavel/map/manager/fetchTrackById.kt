/*
 * Forwards a base track query to TrackQueryService.queryTrackById and returns its result.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.track.HLBaseTrackQuery
import com.cytavel.map.model.track.HLTrackByIdResult

internal suspend fun fetchTrackById(query: HLBaseTrackQuery): HLTrackByIdResult {
    return TrackQueryService.queryTrackById(query)
}
