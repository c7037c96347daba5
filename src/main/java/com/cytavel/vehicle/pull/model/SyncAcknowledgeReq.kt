/*
 * Acknowledges a single sync ID; unlike AckParam, its status is an Int defaulting to 10.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("hitch.sync.ack")
class SyncAcknowledgeReq : BaseAction() {
    var syncId: Long = 0
    var syncStatus = 10
}
