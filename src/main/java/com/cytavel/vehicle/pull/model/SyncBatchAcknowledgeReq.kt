/*
 * Acknowledges many sync entries in one request, each entry an AckParam; the list starts empty.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("hitch.sync.batchAck")
class SyncBatchAcknowledgeReq : BaseAction() {
    var syncOprDataDTOList: List<AckParam> = emptyList()
}
