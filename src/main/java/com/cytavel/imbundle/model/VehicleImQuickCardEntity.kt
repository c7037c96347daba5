/*
 * Holds a quick-card reply message: a status, tip1 and tip2 with their types and responses, text,
 * and an invalidResponse, ignoring unknown JSON fields.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 快捷卡片回复
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImQuickCardEntity : ImBaseMessage() {
    companion object {
        const val STATUS_INITIAL = 0//初始状态

        const val STATUS_INVALID = 3//失效
    }

    /**
     * Defaults to 0, the same value as STATUS_INITIAL.
     */
    var status: Int = 0
    var tip1Type: Int = 0
    var tip2Type: Int = 0
    /**
     * Unlike the other string fields, content and tips may hold null.
     */
    var content: String? = ""
    var tips: String? = ""
    var text: String = ""
    var tip1: String = ""
    var tip1Response: String = ""
    var tip2: String = ""
    var tip2Response: String = ""
    var invalidResponse: String = ""
    var updateMsgId: String = ""
    var paxOrderGuid: String = ""
}
