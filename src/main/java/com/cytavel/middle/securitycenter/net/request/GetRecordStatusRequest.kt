package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 录音授权状态
 */
@ActionValue(value = "com.cytavel.ecosafe.soundAuth.getStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetRecordStatusRequest : SCCommonApiModel()
