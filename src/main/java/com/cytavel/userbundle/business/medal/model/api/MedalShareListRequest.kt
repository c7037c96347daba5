/*
 * Request for the medal share list, carrying only the city and area codes that BundleManager fills
 * in for each new instance.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "aquarius.user.medalShareList")
class MedalShareListRequest : BaseAction() {

    var cityCode: String? = BundleManager.getInstance().getCityCode()

    var adCode: String? = BundleManager.getInstance().getAdCode()
}
