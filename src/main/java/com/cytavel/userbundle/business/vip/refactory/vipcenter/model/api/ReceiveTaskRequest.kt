/*
 * Builds the request for aries.task.receiveTask, naming one task by taskGuid, plus a fixed channel
 * and the city and area codes BundleManager holds at construction.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "aries.task.receiveTask")
class ReceiveTaskRequest(var taskGuid: String) : BaseAction() {
    val channel = "62"
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode
}
