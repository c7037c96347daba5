/*
 * Holds the finished container settings: info provider, offline cache config, verbose flag,
 * tracker and a feature bitmask. Only the nested builder can create it. The builder starts from
 * the default bitmask and lets callers switch single bits on or off. On build() it assembles the
 * offline config from its own builder. Setters return the builder so calls can be chained.
 */
package com.cytavel.hb.web

import com.cytavel.hb.web.offline.OfflineConfig2
import com.cytavel.hb.web.plugin.ResourcePlugin
import com.cytavel.hb.web.ubt.IOhoWebTrackerService

/**
 * 配置
 */
class WebContainerConfig private constructor(
    val settings: WebViewFactory?,
    val offlineCache: OfflineConfig2,
    val infoProvider: InfoProvider,
    val verbose: Boolean = false,
    val tracker: IOhoWebTrackerService? = null,
    val strategy: Int = 0
) {

    /**
     * The four mergeFlags calls OR 2, 4, 16 and 8 into 0, giving 30 (binary 11110), so bit 1 stays
     * off.
     */
    companion object {
        // 默认开启的特性位: 2, 4, 16, 8
        fun getDefaultStrategy() =
            HbWebContainerStrategy.mergeFlags(
                2,
                0,
                true
            )
                .let {
                    HbWebContainerStrategy.mergeFlags(
                        4,
                        it,
                        true
                    )
                }
                .let {
                    HbWebContainerStrategy.mergeFlags(
                        16,
                        it,
                        true
                    )
                }
                .let {
                    HbWebContainerStrategy.mergeFlags(
                        8,
                        it,
                        true
                    )
                }
    }


    /**
     * 容器的信息提供
     */
    interface InfoProvider {
        /**
         * 获取UserAgent
         */
        fun getUserAgent(): String?

        fun getServerGateway(): String

        /**
         * getEnv and getAppName are non-null, and ContainerBuilder refuses to build an
         * InfoProvider when either of them is empty.
         */
        fun getEnv(): String

        fun getAppName(): String

        /**
         * 获取Cookie
         */
        fun getCookie(): String?

        fun getToken(): String?

        fun getHeaders(): Map<String, String>?
    }

    /**
     * 构建器, 类似于[android.app.AlertDialog].Builder
     */
    class WebContainerConfigBuilder(private val infoProvider: InfoProvider) {

        private val offlineBuilder = OfflineConfig2.OfflineConfigBuilder()

        fun setStrategyFlag(flag: Int, state: Boolean): WebContainerConfigBuilder {
            strategy = HbWebContainerStrategy.mergeFlags(flag, strategy, state)
            return this
        }

        /**
         * Starts at 30 for each builder. setStrategyFlag edits this value in place, so flags set
         * in any order accumulate.
         */
        private var strategy = getDefaultStrategy()


        /**
         * 初始化追踪
         */
        fun setTracker(tracker: IOhoWebTrackerService?): WebContainerConfigBuilder {
            this.tracker = tracker
            return this
        }

        /**
         * 设置详细日志
         */
        fun setVerbose(verbose: Boolean): WebContainerConfigBuilder {
            this.verbose = verbose
            return this
        }

        /**
         * 设置离线缓存
         */
        fun setOfflineEnabled(offline: Boolean): WebContainerConfigBuilder {
            // Offline uses bit 1, which the default leaves off. For example, passing true turns 30
            // into 31.
            return setStrategyFlag(
                1,
                offline
            )
        }

        fun setCacheEnabled(offline: Boolean): WebContainerConfigBuilder {
            // Bit 2 is already on by default, so only false changes anything: 30 becomes 28.
            return setStrategyFlag(2, offline)
        }


        // 默认配置

        private var plugins: ArrayList<ResourcePlugin>? = null
        private var tracker: IOhoWebTrackerService? = null
        private var settings: WebViewFactory? = null
        private var verbose = false

        /**
         * 构造
         */
        fun build(): WebContainerConfig {
            // Each build() call creates a new config from the builder's current state and runs
            // offlineBuilder again with the current plugins.
            return WebContainerConfig(
                settings,
                offlineBuilder.setPlugins(plugins).build(),
                infoProvider,
                verbose,
                tracker,
                strategy
            )
        }
    }
}
