/*
 * Sends APM custom-log events for location fixes. Each reportLocation call logs the elapsed time,
 * success and location type. While the first-location flag is still set, the call also sends a
 * reverse-geocode event and then clears the flag.
 */
package com.cytavel.map.location.amap.utils

import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.publicbundle.log.LogUtils

object AlgorithmLocationReporter {

    /**
     * Starts true and is cleared after the first reportLocation, so only that event carries
     * isFirst=1 and only that call sends the reverse-geocode event.
     */
    private var hasFirstLocation = true
    private var hasFirstReGeo = true

    /**
     * 算法定位结果的上报
     */
    fun reportLocation(startTime: Long, location: AMapLocation) {
        val endTime = SystemClock.elapsedRealtime()
        LogUtils.logInfo("endTime: $endTime")
        // startTime must come from SystemClock.elapsedRealtime, as endTime does; for example, a
        // start of 1000 and an end of 1850 give 850 ms.
        val locationTime: Long = (endTime - startTime)
        // Only error code 0 counts as success; any other code is reported as isSuccess=0 together
        // with the code itself.
        val isLocationSuccess = location.errorCode == 0
        val map = hashMapOf(
            "categoryId" to "AlgorithmMap",
            "eventId" to "algorithmMap.location.info",
            "locationTime" to locationTime.toString(),
            "isSuccess" to if (isLocationSuccess) "1" else "0",
            "sdkVersion" to "1.0.0",
            "locationType" to "${location.locationType}",
            "isFirst" to if (hasFirstLocation) "1" else "0",
            "errorCode" to "${location.errorCode}"
        )
        HuskyAPM.saveCustomLog(map)
        LogUtils.logInfo("Location Type:${location.locationType}")
        if (hasFirstLocation) {
            //首次定位，上报逆地理
            reportReGeo(locationTime, location)
            hasFirstLocation = false
        }
    }

    /**
     * 逆向地址解析结果上报
     */
    fun reportReGeo(startTime: Long, location: AMapLocation) {
        // Reverse geocoding counts as successful only when both cityCode and adCode are non-empty
        // strings.
        val isReGeoSuccess = location.cityCode.length > 0 && location.adCode.length > 0
        val param = hashMapOf(
            "categoryId" to "AlgorithmMap",
            "eventId" to "algorithmMap.reGeo.info",
            "" to startTime.toString(),
            "sdkVersion" to "1.0.0",
            "isSuccess" to if (isReGeoSuccess) "1" else "0"
        )
        HuskyAPM.saveCustomLog(param)
        hasFirstReGeo = false
    }

}
