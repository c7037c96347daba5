/*
 * Passes a driver track query straight to TrackQueryService and returns its result.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.track.HLDriverTrackQuery
import com.cytavel.map.model.track.HLDriverTrackResult

internal suspend fun fetchDriverTrack(query: HLDriverTrackQuery): HLDriverTrackResult {
    return TrackQueryService.queryDriverTrack(query)
}
