/*
 * Request for bottom operation-position data, carrying a business type and the city and area codes
 * read from LocationManager2 when the object is constructed.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 网络请求
 */
@ActionValue("user.operationPos.getIndexOps")
class BottomPosRequest(var businessType: Int = 0) : BaseRequest2() {

    val cityCode = LocationManager2.getInstance().cityCode

    val adCode = LocationManager2.getInstance().adCode


}
