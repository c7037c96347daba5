package com.cytavel.middle.securitycenter.net.request

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager2

internal fun getAdCode(): String {
    val street = LocationManager2.getInstance().street

    // TextUtils.isEmpty treats null and "" alike, so either one falls back to buildingId ("" before
    // the first location).
    return if (TextUtils.isEmpty(street))

        LocationManager2.getInstance().buildingId ?: ""
    else
        street
}

internal fun getCityCode(): String {
    val district = LocationManager2.getInstance().district

    // A null or empty district falls back to aoiName ("" before the first location).
    return if (TextUtils.isEmpty(district))

        LocationManager2.getInstance().aoiName ?: ""
    else
        district

}
