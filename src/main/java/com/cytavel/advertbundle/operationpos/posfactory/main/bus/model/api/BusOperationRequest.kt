/*
 * Request body sent by BusOperationPos.loadPosInfo. adCode and cityCode are read from
 * LocationManager2 when each instance is created.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("marketing.routePos")
class BusOperationRequest : BaseRequest2() {
    var adCode: String? = LocationManager2.getInstance().adCode
    var cityCode: String? = LocationManager2.getInstance().cityCode
}
