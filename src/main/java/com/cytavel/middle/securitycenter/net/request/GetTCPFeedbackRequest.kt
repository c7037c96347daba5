package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * tcp观测反馈
 */
@ActionValue(value = "com.cytavel.ecosafe.tcpFeedback")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetTCPFeedbackRequest : SCCommonApiModel()
