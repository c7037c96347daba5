/*
 * Base request whose lat, lon, cityCode and adCode are filled from BundleManager when each
 * instance is built; subclasses may override them.
 */
package com.cytavel.mapcommon.net.model

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction

open class CommonApiModel : BaseAction() {

    open var lat = BundleManager.getInstance().getCurrentLatLng().latitude.toString()

    open var lon = BundleManager.getInstance().getCurrentLatLng().longitude.toString()

    open var cityCode = getCityCode()

    open var adCode = getAdCode()
}
