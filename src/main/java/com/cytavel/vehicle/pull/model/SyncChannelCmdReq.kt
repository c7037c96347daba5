/*
 * Requests the inbox data list for one sync ID, which defaults to zero.
 */
package com.cytavel.vehicle.pull.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("hitch.sync.inboxData.list")
class SyncChannelCmdReq : BaseAction() {
    var syncId: Long = 0
}
