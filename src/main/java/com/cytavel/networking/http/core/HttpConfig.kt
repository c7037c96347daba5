/*
 * Mutable settings read by `HttpClientManager`. Interceptor lists, cache and crypto switches,
 * timeouts' client and `secretUrl` take effect only when `init` builds the client, so they must be
 * set beforehand. `useStaticCrypto` is read on every request, so changing it later still applies.
 */
package com.cytavel.networking.http.core

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * 全局配置类。
 *
 */
class HttpConfig {

    var appId: String = ""
    var userToken: String? = "62"

    var logEnabled = false
    var userTokenValue: String? = null

    var urlConfig: UrlConfig = DefaultUrlConfig()

    var callListener: HttpEventListener? = null

    var retryConfig: EventReporter? = null
        private set

    /**
     * 如果外部需要自定义okHttpClient，则需要在外面传进来这个参数。
     */
    var client: OkHttpClient? = null

    /**
     * application级别拦截器列表.
     */
    var appInterceptors: MutableList<Interceptor> = mutableListOf()

    var networkInterceptors: MutableList<Interceptor> = mutableListOf()
        private set

    var extraAppInterceptors: MutableList<Interceptor> = mutableListOf()
        private set
    /**
     * 自定义网络拦截器列表
     */
    var extraNetworkInterceptors: MutableList<Interceptor> = mutableListOf()

    /**
     * 是否启动外层加密网络拦截器
     */
    var cryptoInterceptorEnabled = true
        set

    /**
     * 是否启动本地缓存网络拦截器
     */
    var cacheEnabled = true

    var jsonProvider: JsonProvider = EmptyJsonProvider()
        private set

    class EmptyJsonProvider : JsonProvider {
        override val json: JSONObject?
            get() = null
    }

    /**
     * `CryptoInterceptor` reads this per request; false lets every request pass through
     * unencrypted.
     */
    var useStaticCrypto = true

    /**
     * Passed to `RequestCrypto`, and its inverse becomes `HttpClientManager`'s dynamic-crypto
     * flag.
     */
    var keepAliveEnabled = true

    /**
     * `CryptoInterceptor`'s constructor throws if its dynamic flag is set while this is empty.
     */
    var secretUrl = ""

    class DefaultUrlConfig : UrlConfig {
        override val baseUrl: String
            get() = ""

        override val apiUrl: String
            get() = ""


        override val h5Url: String
            get() = ""
    }

    companion object {
        private var debugEnabled: Boolean? = null

        fun getDebugEnabled() = debugEnabled


    }
}
