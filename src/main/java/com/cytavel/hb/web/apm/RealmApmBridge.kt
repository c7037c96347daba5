/*
 * Receives page-health reports that injected JavaScript sends through a WebView interface and
 * forwards them to the tracking delegate. A blank-screen report with a true result becomes a
 * tracking event and is then handed to the WebView host, both on the main thread. A performance
 * report is flattened into one string map of page timestamp, timing values, paint entries and
 * status fields, and sent as a single event tagged with the page URL. Malformed or incomplete JSON
 * ends the call quietly after printing the stack trace.
 */
package com.cytavel.hb.web.apm

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.ubt.UbtScene
import org.json.JSONObject
import java.util.HashMap

internal class RealmApmBridge(private val webView: WebViewHost) {

    /**
     * js 侧检测到白页调用
     */
    @JavascriptInterface
    fun reportBlankScreen(data:String?) {
        FileLogger.debug("reportBlankScreen","${data}")
        // A null payload is ignored after logging; malformed JSON throws below and is caught, so
        // nothing is reported.
        if (data == null) return
        try {
            val json = JSONObject(data)
            // A missing or non-boolean flag reads as false, so only an explicit true triggers the
            // event.
            val blankScreenResult = json.optBoolean("blankScreenResult", false)
            if (blankScreenResult) {
            // JavascriptInterface methods run on a WebView background thread, so the event and the
            // host callback are posted to the main handler, and the event is sent before
            // onBlankScreen runs.
            WebRuntime.mainHandler.post {
                WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
                    webView.getContainerId() ?: "null",
                    UbtScene.RealmErrorWhiteScreenDetection,
                    mapOf("errorType" to "500"),
                    webView.getUrl(),
                )
                webView.onBlankScreen()
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上传性能数据
     */
    @JavascriptInterface
    fun reportPerformance(data:String?) {
        FileLogger.debug("reportPerformance","${data}")
        if (data == null) {
            return
        }
        try {
            val json = JSONObject(data)
            // pageInfo, url and timestamp are required: getJSONObject and getString throw when
            // they are absent, and the catch drops the whole report.
            val pageInfo = json.getJSONObject("pageInfo")
            val url = pageInfo.getString("url")
            val timestamp = pageInfo.getString("timestamp")
            // Reports whose URL reduces to an empty simple URL are discarded.
            if (TextUtils.isEmpty(MimeUtils.getSimpleUrl(url))) {
                return
            }
            val performance = json.optJSONObject("performance")
            val realmStatus = json.optJSONObject("realmStatus")
            val paintEntries = json.optJSONArray("paintEntries")

            // Keys are written in a fixed order (timestamp, performance, paint entries, realm
            // status), so a later source overwrites an earlier one on a shared key.
            val params = HashMap<String, String>()
            params["pageTimestamp"] = timestamp

            if (performance != null) {
                val keys : Iterator<String> = performance.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // optString turns non-string values into text, e.g. {"dns": 12} becomes dns =
                    // "12".
                    params[key] = performance.optString(key, "")
                }
            }

            // first paint and first contentful paint timings
            if (paintEntries != null) {
                // Entries are walked in array order, so when several entries match, the last one's
                // startTime and duration remain.
                for (i in 0 until paintEntries.length()) {
                    val entry = paintEntries.getJSONObject(i)
                    val name = entry.optString("name")
                    val startTime = entry.optString("startTime","")
                    val duration = entry.optString("duration","")
                    if ("" == name) {
                        params["fpStartTime"] = startTime
                        params["fpDuration"] = duration
                    }
                    if ("" == name) {
                        params["fcpStartTime"] = startTime
                        params["fcpDuration"] = duration
                    }
                }
            }

            if (realmStatus != null) {
                val statusKeys : Iterator<String> = realmStatus.keys()
                while (statusKeys.hasNext()) {
                    val key = statusKeys.next()
                    params[key] = realmStatus.optString(key, "")
                }
            }
            // No event is sent when no tracking delegate is registered.
            WebContainerDelegate.ubtDelegate()?.onPointIdEvent(
                UbtScene.RealmPerformance,params,url
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
