/*
 * Gives Java callers the class name DialogManagerApiModelKt for these top-level functions. Each
 * function reads a region code from BundleManager and uses the backup code when the primary one is
 * empty.
 */
@file:JvmName("DialogManagerApiModelKt")

package com.cytavel.vehicle.http.model

import android.text.TextUtils
import com.cytavel.mapbundle.BundleManager

fun getAdCode(): String {
    var adCode = BundleManager.getInstance().getAdCode()
    // TextUtils.isEmpty treats null and "" alike, so either case switches to the backup value,
    // which is returned as it comes.
    if (TextUtils.isEmpty(adCode)) {
        adCode = BundleManager.getInstance().getBackupAdCode()
    }
    return adCode
}

fun getCityCode(): String {
    var cityCode = BundleManager.getInstance().getCityCode()
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = BundleManager.getInstance().getBackupCityCode()
    }
    return cityCode
}
