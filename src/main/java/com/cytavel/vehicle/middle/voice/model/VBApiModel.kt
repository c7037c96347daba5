/*
 * Base request action that fills in the user's current latitude and longitude, city code and area
 * code when it is constructed; subclasses can override each of these open fields.
 */
package com.cytavel.vehicle.middle.voice.model

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.vehicle.http.model.getAdCode
import com.cytavel.vehicle.http.model.getCityCode

open class VBApiModel : BaseAction() {
    //用户经纬度
    open var lat: String = BundleManager.getInstance().getCurrentLatLng().latitude.toString()
    open var lon: String = BundleManager.getInstance().getCurrentLatLng().longitude.toString()
    //城市编码
    open var cityCode: String = getCityCode()
    //区域编码
    open var adCode: String = getAdCode()

}
