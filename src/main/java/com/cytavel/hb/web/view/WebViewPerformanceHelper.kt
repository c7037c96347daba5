/*
 * Samples page timing from a WebView one second after monitor is called. A posted Runnable runs
 * JavaScript that returns window.performance and window.offlineMode as JSON. handle flattens
 * performance.timing into a string map, adds the offline mode and package name, and reports it
 * through the ubt delegate. The pending Runnable is kept in the view's tag so that cancel can
 * remove it before it fires.
 */
package com.cytavel.hb.web.view

import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.ubt.UbtScene
import com.cytavel.rentcar.R

import java.util.HashMap

import org.json.JSONObject

object WebViewPerformanceHelper {
    const val TAG = "WebViewPerformance"
    private fun handle(traceId: String, url: String, data: String) {
        try {
            // evaluateJavascript returns a quoted JSON string, so the outer quotes are cut and
            // escaped quotes restored, e.g. "{\"a\":1}" becomes {"a":1}.
            val r = data.substring(1, data.length - 1)
            val obj = JSONObject(r.replace("\\\"", "\""))
            val perform = obj.getJSONObject("performance")
            // An absent offlineMode is reported as the string "null".
            val offlineMode = obj.optString("offlineMode", "null")
            val timing = perform.getJSONObject("timing")
            val eventMap = HashMap<String, String>()
            val keys = timing.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Every timing field is kept in its string form; other performance members are
                // dropped.
                eventMap[key] = timing.get(key).toString()
            }
            eventMap["offlineMode"] = offlineMode
            val pkgName = MimeUtils.getPkgName(url)
            if (!TextUtils.isEmpty(pkgName)) {
                eventMap["pkgName"] = pkgName
            }
            WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
                traceId = traceId,
                scene = UbtScene.RealmContainerPerformanceTiming,
                map = eventMap,
                url = url
            )
            if (WebContainerDelegate.isDebug()) {
                infoPerformance(eventMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun infoPerformance(params: Map<String, String>) {
        // Missing fields count as 0; a non-numeric value throws, which handle catches.
        val connectEnd: Long = params["connectEnd"]?.toLong() ?: 0
        val connectStart: Long = params["connectStart"]?.toLong() ?: 0
        val secureConnectionStart: Long = params["secureConnectionStart"]?.toLong() ?: 0
        val domainLookupEnd: Long = params["domainLookupEnd"]?.toLong() ?: 0
        val domainLookupStart: Long = params["domainLookupStart"]?.toLong() ?: 0
        val reqTime: Long = connectEnd - domainLookupStart
        val ttfbTime: Long =
            if (0L == secureConnectionStart) 0L else connectEnd - secureConnectionStart
        val tcpConnTime: Long = connectEnd - connectStart
        val dnsTime: Long = domainLookupEnd - domainLookupStart
        // The four values are logged unlabelled, in the order dns, tcp, ttfb, req.
        Log.d(TAG, "$dnsTime")
        Log.d(TAG, "$tcpConnTime")
        Log.d(TAG, "$ttfbTime")
        Log.d(TAG, "$reqTime")
    }

    /**
     * Removes the runnable that monitor stored and clears the tag; once the runnable has run, the
     * tag is already null.
     */
    fun cancel(view: WebView) {
        try {
            val tag = view.getTag(R.id.ohoWebViewMonitorTag)
            val runnable = tag as? Runnable
            view.removeCallbacks(runnable)
            view.setTag(R.id.ohoWebViewMonitorTag, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun monitor(view: WebView, traceId: String) {
        try {
            val runnable = Runnable {
                // Null results are ignored; view.url is read when the result arrives, and "" is
                // used when it is null.
                view.evaluateJavascript("(function(){return JSON.stringify({performance:window.performance,offlineMode:window.offlineMode});})();") {
                    if (it != null) {
                        handle(traceId, view.url ?: "", it)
                    }
                }
                // The tag is cleared as soon as the script is started, so a later cancel has
                // nothing to remove.
                view.setTag(R.id.ohoWebViewMonitorTag, null)
            }

            // The tag holds only the latest runnable, and that is the one cancel removes.
            view.setTag(R.id.ohoWebViewMonitorTag, runnable)
            view.postDelayed(runnable, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
