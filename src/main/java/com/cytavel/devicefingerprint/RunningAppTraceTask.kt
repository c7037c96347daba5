package com.cytavel.devicefingerprint

import android.content.Context
import com.cytavel.devicefingerprint.fingerprint.DeviceInfoCollector
import com.cytavel.publicbundle.log.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RunningAppTraceTask(private val context: Context, private val appTraceEventId: String) {
    suspend fun trace() {
        try {
            // Collection runs on the IO dispatcher, and the coroutine resumes here afterwards.
            val mapfingerprint = withContext(context = Dispatchers.IO) {
                DeviceInfoCollector.collectDeviceInfo(context)
            }
            LogUtils.logWarningWithTag("okhttp,xxxx/xx", "traceInstalledAppInfo,targetMap.runningMap=" + mapfingerprint)
            // A null or empty result reports nothing.
            if (mapfingerprint.isNullOrEmpty()) {
                return
            }
            for ((key, value) in mapfingerprint) {
                // Each entry is reported as its own one-entry map, so there is one report per key.
                val mapHashInfo = HashMap<String, String>()
                mapHashInfo[key] = value
                RunningAppScanner.report(mapHashInfo, 0, appTraceEventId)
            }
        } catch (e: Throwable) {
            LogUtils.logWarningWithTag("okhttp,xxxx/xx", "采集失败//traceRunningAppInfo,e=" + e.message)
            e.printStackTrace()
            RunningAppScanner.report(
                RunningAppScanner.buildErrorMap(
                    e, "[后台正在运行APP采集]未采集到APP时的埋点日志"
                ), 0,
                FingerprintEventTracker.eventId
            )
        }
    }
}
