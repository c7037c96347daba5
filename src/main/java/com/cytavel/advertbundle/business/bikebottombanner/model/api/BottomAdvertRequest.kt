/*
 * Builds the request for bottom advert positions; cityCode and adCode are read from
 * LocationManager2 once, when the object is constructed.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.operationPos.getIndexOps")
class BottomAdvertRequest(
    var businessType: Int = 0
) : BaseRequest2() {

    val cityCode = LocationManager2.getInstance().cityCode

    val adCode: String? = LocationManager2.getInstance().adCode


}
