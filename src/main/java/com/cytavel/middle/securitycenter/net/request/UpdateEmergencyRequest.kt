package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 更新紧急联系人：全部联系人（SecurityTextUtil.process 之后的 JSON 数组），null 为清空。
 */
@ActionValue(value = "taxi.onlinecar.updateEmergencyContacts")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateEmergencyRequest : SCCommonApiModel() {
    var contacts: String? = null
}
