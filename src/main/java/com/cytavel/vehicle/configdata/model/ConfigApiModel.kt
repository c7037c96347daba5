/*
 * Base request model whose lat, lon, cityCode and adCode are each read once, when an instance is
 * constructed, from BundleManager's current location and the code helpers. Later location changes
 * do not update an existing request.
 */
package com.cytavel.vehicle.configdata.model

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.mapcommon.net.model.getAdCode
import com.cytavel.mapcommon.net.model.getCityCode

open class ConfigApiModel: BaseAction() {
    open var lat: String = BundleManager.getInstance().location.latitude.toString()

    open var lon: String = BundleManager.getInstance().location.longitude.toString()

    open var cityCode: String = getCityCode()

    open var adCode: String = getAdCode()
}
