/*
 * Holds two stateless location helpers: one hands the Tencent location manager this device's ID
 * from DeviceIdProvider, the other checks the fine location permission through AndPermission.
 */
package com.cytavel.map.location.tencent.utils

import android.content.Context
import com.cytavel.device.DeviceIdProvider
import com.tencent.map.geolocation.TencentLocationManager
import com.yanzhenjie.permission.AndPermission

object TencentLocationHelper {
    fun initSdk(context: Context){
        TencentLocationManager.getInstance(context).setDeviceID(context, DeviceIdProvider.getDeviceId(context))
    }

    fun hasLocationPermission(context: Context?): Boolean {
        // Only fine location is checked, so a grant of coarse location alone counts as not
        // granted.
        val permission = "android.permission.ACCESS_FINE_LOCATION"
        var hasPmsGranted = true
        if (context != null) {
            hasPmsGranted = AndPermission.hasPermissions(context, permission)
        }
        return hasPmsGranted
    }
}
