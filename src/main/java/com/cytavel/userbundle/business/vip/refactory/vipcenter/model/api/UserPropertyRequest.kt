/*
 * Builds the request for aries.level.getUserLevelProperty, with the same fields as the property
 * status request: fixed channel, current city and area codes, and property types 0 through 4.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("aries.level.getUserLevelProperty")
class UserPropertyRequest : BaseAction() {
    val channel = "62"
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode
    val propertyTypes = arrayOf(0, 1, 2, 3, 4)
}
