/*
 * Shared base for these security-center requests, adding position and area codes to each one.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.BaseRequest2

open class SCCommonApiModel: BaseRequest2() {
    /**
     * Captured once when the request object is built, from the last known position.
     */
    open var lat: String = LocationManager2.getInstance().lastLatLng.latitude.toString()
    open var lon: String = LocationManager2.getInstance().lastLatLng.longitude.toString()
    open var cityCode: String = getCityCode()
    open var adCode: String = getAdCode()
}
