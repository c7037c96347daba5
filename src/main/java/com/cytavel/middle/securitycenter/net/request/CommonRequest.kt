package com.cytavel.middle.securitycenter.net.request

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager2

internal fun getAdCode(): String {
    val adCode = LocationManager2.getInstance().adCode

    // TextUtils.isEmpty treats null and "" alike, so either one falls back to buildingId ("" before
    // the first location).
    return if (TextUtils.isEmpty(adCode))

        LocationManager2.getInstance().buildingId ?: ""
    else
        adCode
}

internal fun getCityCode(): String {
    val cityCode = LocationManager2.getInstance().cityCode

    // A null or empty city code falls back to aoiName ("" before the first location).
    return if (TextUtils.isEmpty(cityCode))

        LocationManager2.getInstance().aoiName ?: ""
    else
        cityCode

}
