/*
 * Builds the request for action aries.level.getUserPropertyStatus: a fixed channel, the city and
 * area codes BundleManager holds at construction, and property types 0 through 4.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "aries.level.getUserPropertyStatus")
class GUserPropertyStatusRequest : BaseAction() {
    val channel = "62"
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode
    val propertyTypes = arrayOf(0, 1, 2, 3, 4)
}
