/*
 * Deprecated request body for getUserConfig that takes the city code, ad code and last known
 * coordinates from LocationManager2 when it is constructed.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("client.init.getUserConfig")
@Deprecated("this class is deprecated!")
class UserConfigRequest : BaseRequest2() {

    var cityCode: String? = LocationManager2.getInstance().cityCode
    var adCode: String? = LocationManager2.getInstance().adCode
    /**
     * lastLatLng is read separately for lng and for lat.
     */
    var lng: Double = LocationManager2.getInstance().lastLatLng.longitude
    var lat: Double = LocationManager2.getInstance().lastLatLng.latitude
}
