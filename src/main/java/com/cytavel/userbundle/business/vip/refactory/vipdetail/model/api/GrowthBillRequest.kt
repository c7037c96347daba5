/*
 * Request for the aries.level.queryGrowthBill action, paged by lastRecordId and pageSize (default
 * 10), with a fixed channel and the city and area codes read from BundleManager at construction.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("aries.level.queryGrowthBill")
data class GrowthBillRequest(var lastRecordId: String? = null, var pageSize: Int = 10) : BaseAction() {
    val channel: String = "62"
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode
}
