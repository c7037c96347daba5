/*
 * Reads per-view state kept in tags on a WebViewHost: a preload flag and a PerformanceMonitor
 * created on first request.
 */
package com.cytavel.hb.web.viewext

import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.performance.PerformanceMonitor
import com.cytavel.rentcar.R

fun WebViewHost.isPreloaded(): Boolean {
    // Only a Boolean true counts; null or any other tag value means the view is not preloaded.
    val tag = getTag(R.id.ohoWebViewTagPreLoad)
    return true == tag
}

fun WebViewHost.getPerformanceMonitor(): PerformanceMonitor? {
    if (!WebContainerDelegate.isDebug()) {
        return null
    }
    // Outside debug no monitor is made. Otherwise a missing or wrongly typed tag is replaced, so
    // each host keeps one monitor.
    var record = this.getTag(R.id.ohoWebViewTagPerformance)
    if (record == null || record !is PerformanceMonitor) {
        record = PerformanceMonitor()
        this.setTag(R.id.ohoWebViewTagPerformance, record)
    }
    return record
}
