/*
 * Records a call-police event for one passenger journey, sending its guid, the event type and the
 * journey type along with location.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "taxi.safe.saveCallPoliceInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class SaveCallPoliceRequest(val paxJourneyGuid: String, val type: Int, val journeyType: Int): SCCommonApiModel() {
}
