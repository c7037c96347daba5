package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客端最新进行中的行程
 */
@ActionValue(value = "taxi.safe.getLatestPaxJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetLatestPaxJourneyRequest(var currentOrderGuid: Int = 0) : SCCommonApiModel()
