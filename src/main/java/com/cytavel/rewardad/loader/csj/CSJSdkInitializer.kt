/*
 * Checks for the CSJ SDK and starts it once per process. isSdkAvailable probes for the SDK class
 * by reflection. init posts its work through AdConfigManager.runOnMainThread and builds the SDK
 * config from AdConfigManager values. It sets the shared initialized flag only in the success
 * callback, then runs onReady. The adapter checks isInitialized first and passes onReady so that
 * it loads after init.
 */
package com.cytavel.rewardad.loader.csj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.rewardad.configs.AdConfigManager
import com.cytavel.rewardad.configs.module.BaseModule
import com.cytavel.rewardad.configs.module.ErrorListener
import com.cytavel.rewardad.util.AppNameProvider
import java.util.concurrent.atomic.AtomicBoolean

internal class CSJSdkInitializer: BaseModule() {

    companion object {
        /**
         * Shared by all callers through the companion object; it becomes true only in the SDK
         * success callback.
         */
        private val initialized = AtomicBoolean(false)

        /**
         * True when the class loads; any Throwable, such as a ClassNotFoundException, is printed
         * and gives false.
         */
        fun isSdkAvailable() = try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk") != null
        } catch (throwable: Throwable) {
            (throwable as java.lang.Throwable).printStackTrace()
            false
        }

        fun isInitialized() = initialized.get()

        /**
         * Returns at once when already initialized, and onReady is not invoked in that case.
         * Callers that need to load must therefore check isInitialized themselves, as the adapter
         * does.
         */
        fun init(application: Context, callback: ErrorListener?, onReady: (() -> Unit)? = null) {
            if (initialized.get()) {
                return
            }
            AdConfigManager.runOnMainThread {
                try {
                    if (isSdkAvailable().not()) {
                        callback?.onError(-3002, "请检查是否正确引入穿山甲广告SDK")
                        return@runOnMainThread
                    }
                    val config = TTAdConfig.Builder()
                        .appId(AdConfigManager.getDefaultAppId())
                        .useTextureView(true)
                        .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                        .appName(AppNameProvider.getAppName(application))
                        .allowShowNotify(true)
                        .debug(AdConfigManager.isEnabled())
                        .directDownloadNetworkType(
                            TTAdConstant.NETWORK_STATE_WIFI
                        )
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build()
                    TTAdSdk.init(application, config, object : TTAdSdk.InitCallback {
                        override fun success() {
                            initialized.set(true)
                            onReady?.invoke()
                        }

                        override fun fail(code: Int, msg: String?) {
                        }
                    })
                } catch (ignore: Throwable) { }
            }
        }
    }
}
