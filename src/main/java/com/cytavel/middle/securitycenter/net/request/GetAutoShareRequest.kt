package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 自动分享行程开关（行程id）
 */
@ActionValue(value = "taxi.safe.getAutoShare")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAutoShareRequest(var orderId: Int = 0) : SCCommonApiModel()
