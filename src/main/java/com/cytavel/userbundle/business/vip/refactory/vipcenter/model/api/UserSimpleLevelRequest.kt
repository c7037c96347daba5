/*
 * Builds the request for action aries.level.getUserLevelInfo, carrying a fixed channel plus the
 * city and area codes BundleManager holds when the object is constructed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "aries.level.getUserLevelInfo")
class UserSimpleLevelRequest : BaseAction() {
    val channel = "62"
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode
}
