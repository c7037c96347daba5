/*
 * Collects web-container setup before the container exists. Info settings go straight into one
 * shared InfoBuilder, while config lambdas are only queued here and are run later by WebContainer
 * against a WebContainerConfigBuilder. InfoBuilder stores each value both as a field and as a
 * provider lambda. Its build() validates the providers and returns an InfoProvider that keeps
 * reading this builder's fields and lambdas, so setter calls made afterwards still show through
 * it.
 */
package com.cytavel.hb.web

import com.cytavel.hb.web.WebContainerConfig.InfoProvider
import com.cytavel.hb.web.WebContainerConfig.WebContainerConfigBuilder

class ContainerBuilder {
    /**
     * Blocks run in insertion order, so a later block can override a flag that an earlier block
     * set.
     */
    val configBlocks = mutableListOf<WebContainerConfigBuilder.() -> Unit>()
    val infoBuilder = InfoBuilder()

    /**
     * Runs the block at once on the single shared InfoBuilder. Calling it twice accumulates
     * settings, and later values win.
     */
    fun configureInfo(block: ContainerBuilder.InfoBuilder.() -> Unit) = block(infoBuilder)

    fun addConfigBlock(block: WebContainerConfigBuilder.() -> Unit) {
        configBlocks.add(block)
    }

    /**
     * info
     */
    inner class InfoBuilder {
        /**
         * 获取当前User-agent
         */
        fun getUserAgent(): String? = userAgent

        fun getDefaultUserAgent(): String? = defaultUserAgent

        /**
         * 添加UserAgent
         */
        fun setUserAgent(value: String?) {
            userAgentProvider = { value }
            userAgent = value
        }

        /**
         * header生成函数
         */
        fun setCookieProvider(cookieProvider: () -> String?) {
            this.cookieProvider = cookieProvider
        }

        fun setTokenProvider(tokenProvider: () -> String?) {
            this.tokenProvider = tokenProvider
        }

        fun setAppName(value: String) {
            appNameProvider = { value }
            appName = value
        }

        fun setServerGateway(value: String) {
            serverGatewayProvider = { value }
            serverGateway = value
        }

        fun setEnv(value: String) {
            envProvider = { value }
            env = value
        }

        fun build(): InfoProvider {
            // The required values are checked through their providers, so an unset value fails the
            // same way as one set to an empty string. For example, setEnv("") throws "env must be
            // set".
            if (serverGatewayProvider() == "") {
                throw IllegalArgumentException("serverGateway must be set")
            }
            if (envProvider() == "") {
                throw IllegalArgumentException("env must be set")
            }
            if (appNameProvider() == "") {
                throw IllegalArgumentException("appName must be set")
            }
            return object : InfoProvider {
                override fun getUserAgent(): String? {
                    // Reads the field on every call, so a setUserAgent made after build() still
                    // takes effect. A null value falls back to defaultUserAgent.
                    return userAgent ?: defaultUserAgent
                }

                override fun getServerGateway(): String {
                    return serverGatewayProvider()
                }

                override fun getEnv(): String {
                    return envProvider()
                }

                override fun getAppName(): String {
                    return appNameProvider()
                }

                /**
                 * A missing provider yields null rather than an error. The provider runs again on
                 * each call, so it can hand out a fresh cookie each time.
                 */
                override fun getCookie(): String? {
                    return cookieProvider?.invoke()
                }

                override fun getToken(): String? {
                    return tokenProvider?.invoke()
                }

                override fun getHeaders(): Map<String, String>? {
                    // An empty map is reported as null, so callers see either null or a non-empty
                    // map.
                    return if (headers.isEmpty()) null else headers
                }
            }
        }

        private var appName: String = ""
        private var serverGateway: String = ""
        private var env: String = ""
        private var userAgent: String? = null
        private var defaultUserAgent: String? = null
        private val headers = mutableMapOf<String, String>()

        private var serverGatewayProvider: (() -> String) = { "" }
        private var envProvider: (() -> String) = { "" }
        private var appNameProvider: (() -> String) = { "" }
        private var userAgentProvider: (() -> String?) = { null }
        private var cookieProvider: (() -> String?)? = null
        private var tokenProvider: (() -> String?)? = null
    }
}
