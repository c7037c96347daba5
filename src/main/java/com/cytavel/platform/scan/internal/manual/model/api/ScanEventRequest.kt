/*
 * Event-upload request naming a user and an event, tagged with the current city and ad codes plus
 * a fixed page number and event type.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("event.platform.upload")
internal class ScanEventRequest(
    val userNewId: String = "",
    val eventId: String = ""
) : BaseRequest2() {
    /**
     * Captured when the request is built.
     */
    val cityCode = LocationManager2.getInstance().cityCode
    val adCode = LocationManager2.getInstance().adCode
    val pageNo = 1000
    val eventType = 1
}
