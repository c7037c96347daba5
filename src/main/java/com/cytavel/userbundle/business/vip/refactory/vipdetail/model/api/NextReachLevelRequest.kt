/*
 * Parameterless request for the aries.level.getUserNextReachLevel action, sending a fixed channel
 * plus the city and area codes BundleManager holds when constructed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("aries.level.getUserNextReachLevel")
class NextReachLevelRequest : BaseAction() {
    val channel: String = "62"
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode

}
