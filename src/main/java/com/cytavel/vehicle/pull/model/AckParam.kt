/*
 * One sync ID and status string; SyncBatchAcknowledgeReq sends a list of these.
 */
package com.cytavel.vehicle.pull.model

class AckParam {

    var syncId: Long = 0
    var syncStatus: String = ""
}
