package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安全中心首页合并接口：用户角色（1乘客 2司机）与行程类型
 */
@ActionValue(value = "taxi.safe.getSecurityCenterMain")
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterMainRequest(var userType: Int, var journeyType: Int) : SCCommonApiModel()
