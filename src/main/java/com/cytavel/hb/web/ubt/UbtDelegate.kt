/*
 * Reports tracking events to an optional IOhoWebTrackerService, tagging each with the SDK version,
 * the scene and, when a URL is given, the URL and a package name taken from it. The scene-based
 * entry points build base parameters and pass them to the point-id overload. That overload sends
 * the service call to the container executor when called on the main thread, or runs it inline on
 * other threads. With a null service every event is dropped.
 */
package com.cytavel.hb.web.ubt

import android.os.Looper
import android.text.TextUtils
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate

class UbtDelegate(private val ubt: IOhoWebTrackerService?) {

    companion object {
        const val KEY_ERROR_MSG = "errorMsg"
    }


    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    /**
     * Changes and returns the given map; callers pass a fresh copy, so their own map is left
     * untouched.
     */
    private fun baseParams(baseMap: HashMap<String, String> , scene: UbtScene): HashMap<String, String> {
        baseMap["realm_v"] = WebContainerDelegate.sdkVersion()
        baseMap["scene"] = scene.name
        return baseMap
    }

    fun onPointIdEvent(scene: UbtScene, businessInfo: HashMap<String, String> = HashMap(), url: String? = null) {
        onPointIdEvent(
                POINT_ID,
                baseParams(HashMap(businessInfo), scene),
                url
        )
    }

    private fun resolveUrl(businessInfo: HashMap<String, String>, url: String?): HashMap<String, String> {
        url?.let {
            businessInfo["url"] = it
            // 优先使用业务方可能传入的 pkgName
            if (!businessInfo.containsKey("pkgName")) {
                // Falls back to the package name parsed from the URL, and an empty result is not
                // stored.
                val pkgName = MimeUtils.packageOf(it)
                if (!TextUtils.isEmpty(pkgName)) {
                    businessInfo["pkgName"] = pkgName
                }
            }
        }
        return businessInfo
    }
    fun onPointIdEvent(pointId: String, businessInfo: HashMap<String, String> = HashMap(), url: String? = null) {
        ubt ?: return
        // resolveUrl works on a copy, so adding url and pkgName never changes the caller's
        // businessInfo.
        val realTaskRun = Runnable {
            ubt.onPointIdEvent(
                    pointId,
                    CATEGORY_ID,
                    resolveUrl(HashMap(businessInfo), url)
            )
        }
        // On the main thread the report goes to the executor; if executor() returns null the event
        // is skipped without notice.
        if (isMainThread()) {
            WebContainerDelegate.executor()?.execute(realTaskRun)
        } else {
            realTaskRun.run()
        }
    }

    fun onPointIdEventWithTrace(traceId: String, scene: UbtScene, map: Map<String, String>? = null, url: String? = null) {
        val baseParams = baseParams(HashMap(map ?: emptyMap()), scene)
        // traceId is written after the base params, so it replaces any traceId passed in map.
        baseParams["traceId"] = traceId
           onPointIdEvent(POINT_ID, baseParams, url)
    }


}
