/*
 * Base for request models that adds lat, lon, cityCode and adCode, each read from BundleManager
 * when the request object is constructed.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction

open class DialogManagerApiModel : BaseAction() {

    open var lat: String = BundleManager.getInstance().getCurrentLatLng().latitude.toString()
    open var lon: String = BundleManager.getInstance().getCurrentLatLng().longitude.toString()

    open var cityCode: String = getCityCode()
    open var adCode: String = getAdCode()
}
