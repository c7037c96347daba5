package com.cytavel.vehicle.model

import android.text.TextUtils
import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction

open class MergeInterfaceRequest : BaseAction(){
    /**
     * Each entry is a separate action bundled into this single request.
     */
    var actionKeys = arrayListOf<ActionKey>()
    /**
     * City, ad code and coordinates are read once, when the request object is constructed, not
     * when it is sent.
     */
    var cityCode = getCityCode()
    var adCode = getAdCode()
    var lat = BundleManager.getInstance().getCurrentLatLng().latitude.toString()
    var lon = BundleManager.getInstance().getCurrentLatLng().longitude.toString()
}

// Falls back to the secondary city code when the primary one is empty
fun getCityCode():String {
    var cityCode = BundleManager.getInstance().getCityCode()
    if(TextUtils.isEmpty(cityCode)){
        cityCode = BundleManager.getInstance().getBackupCityCode()
    }
    return cityCode
}

// Falls back to the secondary ad code when the primary one is empty
fun getAdCode():String {
    var adCode = BundleManager.getInstance().getAdCode()
    if(TextUtils.isEmpty(adCode)){
        adCode = BundleManager.getInstance().getBackupAdCode()
    }
    return adCode
}
