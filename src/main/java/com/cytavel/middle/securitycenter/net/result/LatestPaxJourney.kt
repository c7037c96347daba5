package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户最新的乘客端进行中的行程；没有时为空行程。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LatestPaxJourney(
    var paxJourneyGuid: String? = null,
    var journeyStatus: Int? = null
)
