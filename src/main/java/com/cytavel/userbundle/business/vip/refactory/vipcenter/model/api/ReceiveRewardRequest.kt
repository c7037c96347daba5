/*
 * Builds the request for alano.task.property, naming one task by taskGuid, with a fixed channel
 * and no city or area codes.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "alano.task.property")
class ReceiveRewardRequest(var taskGuid: String) : BaseAction() {
    val channel = "62"
}
