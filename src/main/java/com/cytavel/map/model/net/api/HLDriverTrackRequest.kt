/*
 * Request body for the "hello.lbs.sctx" action that queries a driver's track with a
 * DriverTrackArg1 payload. Unlike the other request classes here, it has no BaseRequest2 parent.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.track.DriverTrackArg1
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriverTrackRequest {
    companion object{
        const val DRIVE_TRACK_METHOD = "sctxQueryDriverTrack"
    }
    var arg0: String? = null
    var arg1: DriverTrackArg1? = null
    var method: String? = null
}
