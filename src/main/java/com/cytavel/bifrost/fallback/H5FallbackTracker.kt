/*
 * Reports H5 fallback outcomes as HiUbt point events in the "midware" category. Each of the three
 * public methods maps to its own point ID and calls track, which fills the business fields, clips
 * both URLs to 1024 characters and sets a flag when it clips. Any Throwable during reporting is
 * caught and logged, so these calls never throw back to H5FallbackPolicy.
 */
package com.cytavel.bifrost.fallback

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.log.LogUtils

/**
 * <b>文件描述：</b><br>
 *    H5 兜底埋点封装，复用 HiUbt。
 */
object H5FallbackTracker {

    private const val CATEGORY = "midware"

    private const val POINT_PRE = "mpaas_fallback_pre"
    private const val POINT_RUNTIME = "mpaas_fallback_runtime"
    private const val POINT_CONVERT_FAIL = "mpaas_fallback_convert_fail"

    /** URL 字段最大上报长度，超出截断并带 truncated 标志 */
    private const val MAX_URL_LEN = 1024

    /**
     * <b>功能描述：</b><br>
     *    预埋点兜底（规则命中即兜底）。
     */
    fun trackPreFallback(appId: String?, ruleId: String?, reason: H5FallbackReason, h5Url: String?, mpaasUrl: String?) {
        track(POINT_PRE, appId, ruleId, reason, h5Url, mpaasUrl, null)
    }

    /**
     * <b>功能描述：</b><br>
     *    运行期失败兜底。
     */
    fun trackRuntimeFallback(appId: String?, ruleId: String?, reason: H5FallbackReason, h5Url: String?, mpaasUrl: String?, errorDesc: String?) {
        track(POINT_RUNTIME, appId, ruleId, reason, h5Url, mpaasUrl, errorDesc)
    }

    /**
     * <b>功能描述：</b><br>
     *    转换失败上报。
     */
    fun trackConvertFail(appId: String?, ruleId: String?, reason: H5FallbackReason, mpaasUrl: String?, errorDesc: String?) {
        // Convert failures have no H5 URL, so h5Url is sent empty and the truncated flag reflects
        // only mpaasUrl.
        track(POINT_CONVERT_FAIL, appId, ruleId, reason, null, mpaasUrl, errorDesc)
    }

    private fun track(
        pointId: String,
        appId: String?,
        ruleId: String?,
        reason: H5FallbackReason,
        h5Url: String?,
        mpaasUrl: String?,
        errorDesc: String?
    ) {
        try {
            val event = UbtPointEvent(pointId, CATEGORY)
            // Null values become empty strings, so these keys are always present.
            event.putBusinessInfo("appId", appId ?: "")
            event.putBusinessInfo("ruleId", ruleId ?: "")
            event.putBusinessInfo("reason", reason.code)
            event.putBusinessInfo("h5Url", truncate(h5Url))
            event.putBusinessInfo("mpaasUrl", truncate(mpaasUrl))
            // Computed from the raw values before truncation.
            event.putBusinessInfo("truncated", isTruncated(h5Url, mpaasUrl).toString())
            // The errorDesc key is left out when the value is null or empty.
            if (!errorDesc.isNullOrEmpty()) {
                event.putBusinessInfo("errorDesc", errorDesc)
            }
            HiUbtManager.getInstance().trackEvent(event)
            // The log line prints the full h5Url, not the clipped one.
            LogUtils.logInfoWithTag("Bifrost_H5Fallback","$pointId appId=$appId reason=${reason.code} h5Url=$h5Url")
        } catch (e: Throwable) {
            LogUtils.logInfoWithTag("Bifrost_H5Fallback","track error=${e.message}")
        }
    }

    /** 任一 URL 超过上报长度即视为被截断 */
    private fun isTruncated(vararg urls: String?): Boolean {
        // Example: an h5Url of 1500 characters and an mpaasUrl of 200 give true.
        return urls.any { it != null && it.length > MAX_URL_LEN }
    }

    private fun truncate(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        // Example: a 1500-character URL keeps its first 1024 characters; null and empty both give
        // "".
        return if (s.length > MAX_URL_LEN) s.substring(0, MAX_URL_LEN) else s
    }
}
