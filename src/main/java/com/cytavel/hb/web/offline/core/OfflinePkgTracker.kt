/*
 * Reports offline-package telemetry through the delegate returned by
 * WebContainerDelegate.ubtDelegate(): per-page hit and miss counters on an OhoWebView, plus start,
 * success and failure events for the package-list request and for package downloads. Each start
 * call creates a trace id with DeviceUtils2.generateUuid and stores it with a start timestamp in
 * one of two in-memory maps. Later calls for the same key read that entry to reuse the trace id
 * and compute elapsed time. A completion call with no matching start still reports, but uses the
 * literal "null" as trace id and -1 as duration.
 */
package com.cytavel.hb.web.offline.core

import android.net.Uri
import android.text.TextUtils
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.offline.entity.RemotePkgItem
import com.cytavel.hb.web.ubt.UbtScene
import com.cytavel.hb.web.util.DeviceUtils2
import com.cytavel.hb.web.view.OhoWebView
import com.cytavel.hb.web.viewext.isPreloaded

/**
 * 离线包相关埋点：资源匹配统计、列表请求与包下载事件上报
 */
object OfflinePkgTracker {

    // 记录下载开始的时间，key为 appName_pkgName，value为 Pair(traceId, 开始时间)
    private val pkgDownloadStartTimes: HashMap<String, Pair<String, Long>> by lazy {
        // Keyed by "appName_pkgName". Download success and failure remove the entry, while
        // reportPkgRefusePatch only reads it.
        hashMapOf()
    }

    // 记录列表请求开始的时间，key为 appName，value为 Pair(traceId, 开始时间)
    private val listRequestStartTimes: HashMap<String, Pair<String, Long>> by lazy {
        // List failure and reportPkgForceDelete remove the entry, but list success does not, so a
        // later force-delete for the same app still finds the trace id.
        hashMapOf()
    }

    /**
     * 内部核心方法：统一处理匹配数据的统计、匹配成功/失败埋点
     */
    private fun recordResourceMatch(webView: WebViewHost?, path: String, match: Boolean, mimeType: String) {
        // Preloaded web views are skipped entirely, so they get neither events nor counters.
        if (webView != null && webView.isPreloaded()) return
        // Only OhoWebView has a container id and recordMatchInfo, so any other host, or null,
        // returns silently.
        val realWebView = webView as? OhoWebView ?: return
        val containerId = realWebView.getContainerId() ?: "null"
        // An empty or octet-stream type means the resource type is unknown, so nothing is
        // recorded.
        if (!TextUtils.isEmpty(mimeType) && mimeType != "application/octet-stream") {
            // 仅针对 HTML 类型文件做埋点上报
            if ("text/html" == mimeType) {
                val scene = if (match) UbtScene.RealmOfflinePkgMatchSuccess else UbtScene.RealmOfflinePkgMatchFailed
                WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(containerId, scene, url = path)
            }
            // For example, a miss on "text/css" becomes "noHitcss" and also increments
            // "noHitTotal". A hit on "image/png" counts under "otherRes".
            var key = when (mimeType) {
                "text/html" -> "html"
                "text/css" -> "css"
                "application/javascript" -> "js"
                else -> "otherRes"
            }
            // Counters are Long values, and a key that is not yet present starts from 0.
            realWebView.recordMatchInfo {
                if (!match) {
                    key = "noHit$key"
                    it["noHitTotal"] = (it["noHitTotal"] ?: 0L) + 1
                }
                it[key] = (it[key] ?: 0L) + 1
            }
        }
    }

    /**
     * 内部统一的埋点事件发送工具
     */
    private fun trackEvent(
        traceId: String,
        scene: UbtScene,
        appName: String?,
        map: HashMap<String, String> = hashMapOf()
    ) {
        WebContainerDelegate.ubtDelegate()?.let {
            // The app name is written into the caller's map and replaces any "appName" entry the
            // caller put there.
            if (appName != null) {
                map["appName"] = appName
            }
            it.onPointIdEventWithTrace(traceId, scene, map)
        }
    }

    /**
     * 未命中离线包：根据 URL 推断 MIME 类型后统计并上报
     */
    fun recordUriRequest(webView: WebViewHost?, uri: Uri) {
        val path = uri.toString()
        // A miss has no known type, so the MIME type is inferred from the URL string.
        recordResourceMatch(webView, path, false, MimeUtils.getMimeType(path))
    }

    /**
     * 命中离线包：按给定的 MIME 类型统计并上报
     */
    fun recordMimeRequest(webView: WebViewHost?, uri: Uri, mimeType: String) {
        val path = uri.toString()
        recordResourceMatch(webView, path, true, mimeType)
    }

    /* ================= 离线包列表请求、下载相关埋点记录 ================= */

    /**
     * 列表请求开始
     */
    fun reportListRequestStart(appName: String, serviceUrl: String) {
        val traceId = DeviceUtils2.generateUuid()
        // A second start for the same app overwrites the earlier entry, so overlapping requests
        // share the latest trace id and start time.
        listRequestStartTimes[appName] = Pair(traceId, System.currentTimeMillis())
        trackEvent(traceId, UbtScene.RealmOfflineListRequestStart, appName)
    }

    /**
     * 列表请求成功
     */
    fun reportListRequestSuccess(appName: String, serviceUrl: String) {
        val startTime = listRequestStartTimes[appName]
        val start = startTime?.second
        val traceId = startTime?.first ?: "null"
        // Elapsed milliseconds since the matching start, or -1 when no start was recorded.
        val timeConsum = if (start != null) System.currentTimeMillis() - start else -1L
        trackEvent(traceId, UbtScene.RealmOfflineListRequestSuccess, appName, hashMapOf(
            "timeConsum" to timeConsum.toString()
        ))
    }

    /**
     * 列表请求失败
     */
    fun reportListRequestFailed(appName: String, serviceUrl: String) {
        val startTime = listRequestStartTimes.remove(appName)
        val start = startTime?.second
        val traceId = startTime?.first ?: "null"
        val timeConsum = if (start != null) System.currentTimeMillis() - start else -1L
        trackEvent(traceId, UbtScene.RealmOfflineListRequestFailed, appName, hashMapOf(
            "timeConsum" to timeConsum.toString()
        ))
    }

    /**
     * 请求下载包
     */
    fun reportPkgDownloadStart(appName: String, pkgName: String, pkgVersion: String, deployVersion: String) {
        val traceId = DeviceUtils2.generateUuid()
        // For example, app "a" and package "b" give the key "a_b". Completion calls must build the
        // same key to find this entry.
        pkgDownloadStartTimes["${appName}_$pkgName"] = Pair(traceId, System.currentTimeMillis())
        trackEvent(traceId, UbtScene.RealmOfflinePkgDownloadStart, appName, hashMapOf(
            "pkgName" to pkgName,
            "pkgVersion" to pkgVersion,
            "deployVersion" to deployVersion
        ))
    }

    /**
     * 拒绝差分包下载
     */
    fun reportPkgRefusePatch(appName: String, pkgName: String, pkgVersion: String, h5PkgVersion: String, errorType: Int) {
        // Reads the entry without removing it, so a later success or failure still finds it. The
        // event goes straight to the delegate, without the "appName" field.
        val traceId = pkgDownloadStartTimes["${appName}_$pkgName"]?.first ?: "null"
        WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(traceId, UbtScene.RealmOfflineRefusePatch, hashMapOf(
            "errorType" to errorType.toString(),
            "pkgName" to pkgName,
            "pkgVersion" to pkgVersion,
            "h5PkgVersion" to h5PkgVersion
        ))
    }

    /**
     * 下载包成功
     */
    fun reportPkgDownloadSuccess(appName: String, pkgInfo: RemotePkgItem, isPatch: Boolean) {
        // A null package name becomes "", giving a key like "app_". That key only matches a start
        // that was reported with an empty name.
        val pkgName = pkgInfo.pkgInfoName ?: ""
        val startTime = pkgDownloadStartTimes.remove("${appName}_$pkgName")
        val start = startTime?.second
        val traceId = startTime?.first ?: "null"
        val timeConsum = if (start != null) System.currentTimeMillis() - start else -1L
        // 差分包按差分包大小与全量包大小之比计算实际下载比例，全量包为 1
        val progress = if (isPatch) {
            // Guards against a null or zero full size. For example, diffPkgSize 300 and pkgSize
            // 1000 give 0.3.
            if ((pkgInfo.pkgSize ?: 0) > 0) {
                try {
                    (pkgInfo.diffPkgSize ?: 0).toFloat() / (pkgInfo.pkgSize ?: 0).toFloat()
                } catch (e: Exception) {
                    0f
                }
            } else {
                0f
            }
        } else {
            1f
        }
        // 控制对应的展示精度
        // 如果是 0 或 1，直接输出 "0.0" 或 "1.0"
        val resultStr = if (progress == 0f || progress == 1f) {
            progress.toString()
        } else {
            // 如果是如 0.156789，保留两位小数，变成 "0.16"
            String.format(java.util.Locale.US, "%.2f", progress)
        }
        trackEvent(traceId, UbtScene.RealmOfflinePkgDownloadSuccess, appName, hashMapOf(
            "pkgName" to pkgName,
            "pkgVersion" to (pkgInfo.pkgVersion ?: ""),
            "timeConsum" to timeConsum.toString(),
            "pkgType" to if (isPatch) "patch" else "all",
            "deployVersion" to (pkgInfo.h5PkgVersion ?: ""),
            "isConstrain" to (pkgInfo.forcedUpdate == 1).toString(),
            "realDownloadSizeRate" to resultStr,
        ))
    }

    /**
     * 下载包失败
     */
    fun reportPkgDownloadFailed(appName: String, pkgName: String, pkgVersion: String, deployVersion: String, isPatch: Boolean, errorType: Int, errorMsg: String?) {
        // Removes the entry but reports no duration, so the start timestamp is discarded.
        val startTime = pkgDownloadStartTimes.remove("${appName}_$pkgName")
        val traceId = startTime?.first ?: "null"

        trackEvent(traceId, UbtScene.RealmOfflinePkgDownloadFailed, appName, hashMapOf(
            "pkgName" to pkgName,
            "pkgVersion" to pkgVersion,
            "deployVersion" to deployVersion,
            "pkgType" to if (isPatch) "patch" else "all",
            "errorType" to errorType.toString(),
            "errorMsg" to (errorMsg ?: "")
        ))
    }

    /**
     * 强制删除包
     */
    fun reportPkgForceDelete(appName: String, pkgName: String, pkgVersion: String) {
        // The trace id comes from the app's list-request entry, not a download entry, and that
        // entry is removed here.
        val startTime = listRequestStartTimes.remove(appName)
        val traceId = startTime?.first ?: "null"
        trackEvent(traceId, UbtScene.RealmOfflinePkgForceDelete, appName, hashMapOf(
            "pkgName" to pkgName,
            "pkgVersion" to pkgVersion
        ))
    }

}
