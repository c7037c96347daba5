package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("cytavel.marketing.autoLoginLifeHouse")
class LifeHouseAutoLoginRequest(
    var loginType:Int = 0,
    var dbredirect:String? = null,
    var redirectType:Int = 0
): BaseRequest2() {

    /**
     * Only the city code is sent here, captured when the request object is constructed.
     */
    val cityCode: String? = LocationManager2.getInstance().cityCode
}
