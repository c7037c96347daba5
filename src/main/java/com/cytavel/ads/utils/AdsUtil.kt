/*
 * Holds the process-wide Application and ads configuration and offers helpers that run work on the
 * main thread. init must run before app is read, because reading a lateinit property that is still
 * unset throws.
 */
package com.cytavel.ads.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.base.http.request.ApiModelFieldAutoWire
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.utils.delegate.Preference

object AdsUtil {

    lateinit var app: Application

    /**
     * 调试okhttp key
     */
    val DORAEMON_OKHTTP_KEY: String = "doraemon_okhttp_key"

    /**
     * Lazy, so the Handler bound to the main looper is created on its first post.
     */
    private val UTIL_HANDLER: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 广告配置信息
     */
    var adsConfig: BaseAdsConfig = DefaultAdsConfig()

    /**
     * 获取广告系统码
     */
    fun getSystemCode(): String {
        // Falls back to the fixed code when adsInfo is null or returns no code.
        return adsConfig.adsInfo?.getSystemCode() ?: "62"
    }

    fun init(application: Application, adsConfig: BaseAdsConfig) {
        AdsUtil.app = application
        AdsUtil.adsConfig = adsConfig

        // Passes the application to the request auto-wiring and preference helpers, after the
        // fields above are set.
        ApiModelFieldAutoWire.init(application)

        // 初始化配置存储工具
        Preference.init(application)
    }

    fun isDSLCloseUrl(url: String): Boolean {
        return "cytavel://close" == url
    }

    fun runOnUiThread(runnable: Runnable) {
        // Already on the main thread, the runnable runs at once and in line; from any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            UTIL_HANDLER.post(runnable)
        }
    }

    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) {
        // Always queued, even when called on the main thread.
        UTIL_HANDLER.postDelayed(runnable, delayMillis)
    }

}
