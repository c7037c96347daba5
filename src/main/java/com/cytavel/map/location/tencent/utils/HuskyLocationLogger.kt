/*
 * Sends one custom APM log per location attempt, with elapsed time, a success flag, accuracy,
 * provider and error code; the process-wide firstReport flag marks only the first report made by
 * this process as first.
 */
package com.cytavel.map.location.tencent.utils

import android.os.SystemClock
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.publicbundle.log.LogUtils
import java.util.HashMap

object HuskyLocationLogger {

    private var firstReport = true

    fun reportLocation(startTime: Long,
                       locationFeature: HLLocationFeature?, errorCode: Int) {
        val endTime = SystemClock.elapsedRealtime()
        LogUtils.logInfo("endTime: $endTime")
        val customLog: MutableMap<String, String> = HashMap()
        customLog["categoryId"] = "AlgorithmMap"
        customLog["eventId"] = "algorithmMap.location.info"
        // startTime must come from SystemClock.elapsedRealtime, the same clock as endTime, or this
        // difference is not a duration in milliseconds.
        customLog["locationTime"] = (endTime - startTime).toString()
        customLog["isSuccess"] = if (errorCode == 0) "1" else "0"
        customLog["sdkVersion"] = "1.0.0"
        customLog["locationSdkType"] = "TENCENT"
        // A null locationFeature yields the string "null" here and for provider.
        customLog["accuracy"] = locationFeature?.accuracy.toString()
        customLog["provider"] = locationFeature?.provider.toString()
        customLog["isFirst"] = if (firstReport) "1" else "0"
        customLog["errorCode"] = errorCode.toString()
        HuskyAPM.saveCustomLog(customLog)
        firstReport = false
    }
}
