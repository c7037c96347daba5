/*
 * Carries one push message ID, which is null until set; Jackson ignores unknown JSON properties
 * when reading it.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 消息回执请求
 */
@ActionValue("push.message.ack")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleMsgAckReq : BaseAction() {
    var pushMsgId: String? = null
}
