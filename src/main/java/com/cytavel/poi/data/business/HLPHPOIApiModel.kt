/*
 * Base request whose location fields are read once, at construction. lat and lon come from
 * LocationManager2's last position and become null unless the value is above zero, so a latitude
 * of 0.0 is sent as null.
 */
package com.cytavel.poi.data.business

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.mapcommon.net.model.getAdCode
import com.cytavel.mapcommon.net.model.getCityCode

/**
 * 所有的poi请求都需要传递的参数
 */
open class HLPHPOIApiModel : BaseRequest2() {

    // 纬度
    open var lat = if (LocationManager2.getInstance().getLastLatLng().latitude > 0) LocationManager2.getInstance().getLastLatLng().latitude.toString() else null

    // 经度
    open var lon = if (LocationManager2.getInstance().getLastLatLng().longitude > 0) LocationManager2.getInstance().getLastLatLng().longitude.toString() else null

    // 城市code
    open var cityCode: String = getCityCode()

    /**
     * Like cityCode, this is fixed when the object is built, so a reused request keeps its
     * original codes.
     */
    open var adCode: String = getAdCode()
}
