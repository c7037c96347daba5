/*
 * Asks for safety-guarantee info for one passenger journey, identified by paxJourneyGuid, with the
 * inherited location fields.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "com.cytavel.ecosafe.getSafeGuaranteeInfoForSafe")
@JsonIgnoreProperties(ignoreUnknown = true)
class SafeGuaranteeRequest(val paxJourneyGuid: String): SCCommonApiModel() {
}
