/*
 * Body for the soundStatusInJourney action; the journey guid may be null.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "com.cytavel.ecosafe.soundStatusInJourney")
class ConfirmCanOpenRequest(val paxJourneyGuid: String?) : SCCommonApiModel()
