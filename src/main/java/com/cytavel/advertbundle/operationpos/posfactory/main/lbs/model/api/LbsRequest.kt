/*
 * Request for the action named in ActionValue, carrying the business type plus the area and city
 * codes read from LocationManager2 at construction.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("client.init.getUserLbsAd")
class LbsRequest(
    var businessType: Int
) : BaseRequest2() {
    var adCode: String? = LocationManager2.getInstance().adCode
    var cityCode: String? = LocationManager2.getInstance().cityCode
}
