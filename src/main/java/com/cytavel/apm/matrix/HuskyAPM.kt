package com.cytavel.apm.matrix

import android.os.SystemClock
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.apm.matrix.bean.LaunchInfo
import com.cytavel.apm.matrix.crash.CatchException
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's performance monitor: custom logs, caught errors, launch times and page load times
 * are written to the app log under the tag "HuskyAPM". It counts as available once the Umeng APM
 * it reports alongside is ready.
 */
object HuskyAPM {
    private const val TAG = "HuskyAPM"
    private val pageStarts = ConcurrentHashMap<String, Long>()

    @Volatile
    private var apmReady = false

    @JvmStatic
    fun onUmengApmReady() {
        apmReady = true
    }

    @JvmStatic
    fun isApmAvailable(): Boolean = apmReady

    @JvmStatic
    fun saveCustomLog(key: String, params: Any?) {
        HbLogger.info(TAG, "$key: $params")
    }

    @JvmStatic
    fun saveCustomLog(log: Any?) {
        HbLogger.info(TAG, log.toString())
    }

    @JvmStatic
    fun saveCatchException(exception: CatchException) {
        HbLogger.error(TAG, "${exception.emodule}/${exception.ekey}: ${exception.exceptionContent}")
    }

    @JvmStatic
    fun saveLaunchInfo(info: LaunchInfo) {
        HbLogger.info(TAG, "launch: application ${info.applicationEndMillis - info.applicationBeginMillis} ms, " +
                "first activity ${info.firstActivityEndMillis - info.firstActivityCreateMillis} ms, " +
                "total ${info.launchEndMillis - info.applicationBeginMillis} ms")
    }

    /** Marks the start of a page's load; the page is an activity or fragment. */
    @JvmStatic
    fun pageLoadStartTime(page: Any) {
        pageStarts[page.javaClass.name] = SystemClock.elapsedRealtime()
    }

    /** Logs how long the page took since pageLoadStartTime. */
    @JvmStatic
    fun pageLoadFinishTime(page: Any) {
        val start = pageStarts.remove(page.javaClass.name) ?: return
        HbLogger.info(TAG, "page ${page.javaClass.simpleName} loaded in ${SystemClock.elapsedRealtime() - start} ms")
    }
}
