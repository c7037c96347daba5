/*
 * Decides whether an mPaaS page should be sent to an H5 page instead, and opens that page.
 * shouldPreFallback only reports FORCE_CONFIG when the matched rule forces fallback, and the
 * caller then calls performFallback. performFallback looks up the rule, builds an H5 URL with
 * MPaaSToH5Converter, opens it in WebActivity and reports the result through H5FallbackTracker.
 * The three volatile fields hold the last attempt, so repeat calls for the same appId within 500
 * ms return the earlier result and open nothing. Both entry points catch every Throwable and
 * return null or false.
 */
package com.cytavel.bifrost.fallback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.publicbundle.log.LogUtils

/**
 * <b>文件描述：</b><br>
 *    H5 兜底决策入口。两个入口：
 *    - {@link #shouldPreFallback(Context, String, Bundle)} ：预埋点调用，命中规则且
 *      {@code forceFallback=true} 时直接返回 {@link H5FallbackReason#FORCE_CONFIG}，业务自行调
 *      {@link #performFallback}。
 *    - {@link #performFallback(Context, String, Bundle, H5FallbackReason, String)} ：运行期失败路径，
 *      统一检查规则、触发转换、打开 WebContainer、上报埋点。
 */
object H5FallbackPolicy {

    private const val TAG = "Bifrost_H5Fallback"

    /** 最近一次兜底记录，用于 500 毫秒内同 appId 的幂等 */
    @Volatile private var lastFallbackAppId: String? = null
    /**
     * Time and result of the last recorded attempt; only markFallback writes them, together with
     * lastFallbackAppId.
     */
    @Volatile private var lastFallbackTime: Long = 0L
    @Volatile private var lastFallbackOpened: Boolean = false
    private const val DEDUPE_WINDOW_MS: Long = 500

    /**
     * A null appId matches an earlier null appId. Example: last attempt at t=1000; a call at
     * t=1400 gives 400 < 500 and counts as a duplicate, while a call at t=1500 does not.
     */
    private fun isDuplicated(appId: String?): Boolean {
        val now = System.currentTimeMillis()
        return lastFallbackAppId == appId && now - lastFallbackTime < DEDUPE_WINDOW_MS
    }

    /**
     * Called for every attempt that got past rule lookup and dedupe, with opened=false after a
     * convert or open failure, so repeat calls within the window also return false.
     */
    private fun markFallback(appId: String?, opened: Boolean) {
        lastFallbackAppId = appId
        lastFallbackTime = System.currentTimeMillis()
        lastFallbackOpened = opened
    }

    /**
     * <b>功能描述：</b><br>
     *    预埋点：命中规则且配置了 {@code forceFallback=true} 时直接返回
     *    {@link H5FallbackReason#FORCE_CONFIG}；否则返回 null。
     *
     * @param context 上下文
     * @param appId mPaaS app id
     * @param bundle 业务方 bundle
     * @return 兜底原因；null 表示不需要兜底
     */
    fun shouldPreFallback(context: Context?, appId: String?, bundle: Bundle?): H5FallbackReason? {
        return try {
            // Rules are matched by appId plus the bundle's "name" value; no matching rule gives
            // null.
            val rule = H5FallbackConfig.findRule(context, appId, bundle?.getString("name")) ?: return null
            if (rule.forceFallback) H5FallbackReason.FORCE_CONFIG else null
        } catch (e: Throwable) {
            LogUtils.logInfoWithTag(TAG, "shouldPreFallback error=${e.message}")
            null
        }
    }

    /**
     * <b>功能描述：</b><br>
     *    执行兜底动作。整体包在 try-catch 内，任何异常都返回 false，业务自行降级。
     *
     * @param context 上下文
     * @param appId mPaaS app id
     * @param bundle 业务方 bundle
     * @param reason 兜底原因
     * @param errorDesc 失败描述（仅运行期失败路径传入）
     * @return true=已接管兜底；false=未接管（规则缺失/转换失败/容器不可用）
     */
    fun performFallback(
        context: Context?,
        appId: String?,
        bundle: Bundle?,
        reason: H5FallbackReason,
        errorDesc: String? = null
    ): Boolean {
        return try {
            val rule = H5FallbackConfig.findRule(context, appId, bundle?.getString("name"))
            if (rule == null) {
                LogUtils.logInfoWithTag(TAG, "no rule for appId=$appId, skip fallback")
                return false
            }
            // Checked after rule lookup, so calls with no rule never update the dedupe state.
            if (isDuplicated(appId)) {
                LogUtils.logInfoWithTag(TAG, "duplicated fallback for appId=$appId, reuse opened=$lastFallbackOpened")
                return lastFallbackOpened
            }
            val mpaasUrl = bundle?.getString("url")
            val stripKeys = H5FallbackConfig.defaultStripKeys(context)
            val decodeStrategy = H5FallbackConfig.pageQueryDecodeStrategy(context)
            // A bundle "url" containing "/bifrost" is parsed as a URL; a missing, empty or other
            // URL is built from the bundle params.
            val convertResult = if (!mpaasUrl.isNullOrEmpty() && mpaasUrl.contains("/bifrost")) {
                MPaaSToH5Converter.convertFromUrl(mpaasUrl, rule, stripKeys, decodeStrategy)
            } else {
                MPaaSToH5Converter.convertFromParams(bundle, rule, stripKeys, decodeStrategy)
            }
            // 兜底兜底：如果 URL 解析失败，尝试用 bundle 直接拼
            val finalResult = if (!convertResult.success && !mpaasUrl.isNullOrEmpty()) {
                MPaaSToH5Converter.convertFromParams(bundle, rule, stripKeys, decodeStrategy)
            } else convertResult
            // The result is judged by an empty h5Url, not by the success flag.
            if (finalResult.h5Url.isNullOrEmpty()) {
                markFallback(appId, false)
                H5FallbackTracker.trackConvertFail(appId, rule.ruleId, reason, mpaasUrl, finalResult.errorDesc)
                LogUtils.logInfoWithTag(TAG, "convert fail appId=$appId err=${finalResult.errorDesc}")
                return false
            }
            // h5Url was just checked to be non-empty, so the !! holds here.
            val opened = openInLegacyWebContainer(context, finalResult.h5Url!!)
            if (!opened) {
                markFallback(appId, false)
                // An open failure is reported on the convert-fail point with a fixed description.
                H5FallbackTracker.trackConvertFail(appId, rule.ruleId, reason, mpaasUrl, "open container fail")
                return false
            }
            markFallback(appId, true)
            // 预埋点 vs 运行期失败走不同埋点主题
            if (reason == H5FallbackReason.FORCE_CONFIG) {
                H5FallbackTracker.trackPreFallback(appId, rule.ruleId, reason, finalResult.h5Url, mpaasUrl)
            } else {
                H5FallbackTracker.trackRuntimeFallback(appId, rule.ruleId, reason, finalResult.h5Url, mpaasUrl, errorDesc)
            }
            true
        } catch (e: Throwable) {
            LogUtils.logInfoWithTag(TAG, "performFallback error=${e.message}")
            false
        }
    }

    private fun openInLegacyWebContainer(context: Context?, h5Url: String): Boolean {
        // Falls back to the application context; with neither context, nothing opens and the
        // result is false.
        val appContext = context ?: Utils.getApp() as Context? ?: return false
        return try {
            val intent = Intent(appContext, WebActivity::class.java)
            intent.putExtra("url", h5Url)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (appContext !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            appContext.startActivity(intent)
            LogUtils.logInfoWithTag(TAG,"fallback opened in legacy web container: $h5Url")
            true
        } catch (e: Throwable) {
            LogUtils.logInfoWithTag(TAG, "openInLegacyWebContainer error=${e.message}")
            false
        }
    }
}
