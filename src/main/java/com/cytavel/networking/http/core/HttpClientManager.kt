/*
 * Global holder for the networking setup: config, base `OkHttpClient`, `RequestCrypto`, context
 * and listeners. `init` must run first, because these lateinit fields back every later call.
 * `buildClient` assembles the interceptor chain. `createRetrofit` derives each provider's client
 * from the base client with its own timeouts, and rebuilds a separate client only when the
 * provider's crypto config asks for it. Event listeners register on one shared dispatcher that is
 * installed on every client `buildClient` produces.
 */
package com.cytavel.networking.http.core

import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.aware.AutoWire
import com.cytavel.networking.http.core.cache.CacheInterceptor
import com.cytavel.networking.json.AppInfo2
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.EventListener
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 网络全局管理类。
 */
object HttpClientManager {

    lateinit var config: HttpConfig

    /**
     * okHttpClient用于保存本地缓存、加密等拦截器.
     */
    lateinit var okHttpClient: OkHttpClient
    lateinit var requestCrypto: RequestCrypto
    lateinit var context: Context

    private var useDynamicCrypto: Boolean = false

    val retrofitMap = HashMap<String, Retrofit>()

    /**
     * The same dispatcher instance is set on each client built here, so
     * `addEventListener`/`removeEventListener` act on that one object.
     */
    private val eventListener =EventListenerDispatcher()

    /**
     * Entries are nullable because `init` adds `config.callListener`, which may be null. Repeated
     * `init` calls add it again.
     */
    val callListeners = CopyOnWriteArrayList<HttpEventListener?>()

    private fun resolveProvider(provider: UrlTestMonitor?): UrlTestMonitor {
        return provider ?: DefaultApiProvider()
    }

    /**
     * `newBuilder` keeps the base client's interceptors, cache and connection pool and changes
     * only the two timeouts, given in seconds.
     */
    private fun buildDefaultClient(connectTimeout: Long, readTimeout: Long): OkHttpClient {
        return okHttpClient.newBuilder().connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS).build()
    }

    private fun buildClient(
        useDynamicCrypto: Boolean, client: OkHttpClient?,
        logEnabled: Boolean,
        cacheEnabled: Boolean,
        connectTimeout: Long,
        readTimeout: Long
    ): OkHttpClient {
        val clientBuilder = client?.newBuilder() ?: OkHttpClient.Builder()
        // OkHttp builder setters return the same builder, so `builder` and `clientBuilder` are one
        // object and every add goes into the same client.
        val builder = clientBuilder
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
        builder.eventListener(eventListener)
        config.appInterceptors.forEach {
            builder.addInterceptor(it)
        }
        
        config.extraAppInterceptors.forEach {
            clientBuilder.addNetworkInterceptor(it)
        }
        // Application interceptors run in the order added. A request meets
        // `config.appInterceptors`, then this one, then the cache, error-wrapping and crypto
        // interceptors, and finally `config.networkInterceptors`.
        builder.addInterceptor(DeviceInterceptor(useDynamicCrypto))

        if (cacheEnabled) {
            // cache size 10M
            val cacheSize = 10 * 1024 * 1024L
            // 10 * 1024 * 1024 = 10,485,760 bytes, kept under `net_cache` in the app cache
            // directory.
            val cacheDir = File(context.cacheDir, "net_cache")
            val cache = Cache(cacheDir, cacheSize)
            builder.cache(cache)
            builder.addInterceptor(CacheInterceptor(cache, requestCrypto))
        }


        if (config.cryptoInterceptorEnabled) {
            // Added before `CryptoInterceptor`, so it sits outside it in the chain and wraps its
            // call.
            builder.addInterceptor(ErrorWrappingInterceptor())
            builder.addInterceptor(CryptoInterceptor(context, config.secretUrl, requestCrypto, logEnabled))
        }

        config.networkInterceptors.forEach {
            clientBuilder.addInterceptor(it)
        }
        
        config.extraNetworkInterceptors.forEach {
            clientBuilder.addNetworkInterceptor(it)
        }

        return builder.build()
    }

    fun createRetrofit(
        provider: UrlTestMonitor?,
        connectTimeout: Long,
        readTimeout: Long
    ): Retrofit {
        val testedProvider = resolveProvider(provider)
        var client = buildDefaultClient(connectTimeout, readTimeout)
        val cryptoConfig = testedProvider.customCryptoConfig()
        // A fresh client is built only when the provider returns a crypto config whose `enabled`
        // differs from `config.logEnabled`, and that flag is passed as `buildClient`'s
        // `logEnabled` argument. It starts from `config.client` or a new builder rather than
        // `okHttpClient`, so it has its own connection pool unless `config.client` supplies one.
        if (cryptoConfig != null && cryptoConfig.enabled != config.logEnabled) {
            client = buildClient(
                useDynamicCrypto,
                config.client,
                cryptoConfig.enabled,
                config.cacheEnabled,
                connectTimeout,
                readTimeout
            )
        }
        // Accepts coroutine `Deferred` and RxJava2 return types. Bodies are converted by
        // `RetrofitConverterFactory` built from the provider, `urlConfig` and `config`.
        return Retrofit.Builder().baseUrl("http://base/")
            .callFactory(client)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                com.cytavel.networking.http.core.RetrofitConverterFactory.create(
                    testedProvider,
                    config.urlConfig,
                    config
                )
            )
            .build()
    }

    fun init(context: Context, config: HttpConfig) {
        this.config = config
        this.context = context.applicationContext
        val assetManager = context.assets
        // `config`, `context` and `requestCrypto` must be set before `buildClient`, which reads
        // all three. `keepAliveEnabled` true turns dynamic crypto off.
        requestCrypto = RequestCrypto(assetManager, config.keepAliveEnabled)
        callListeners.add(config.callListener)
        useDynamicCrypto = !config.keepAliveEnabled
        okHttpClient = buildClient(
            useDynamicCrypto,
            config.client,
            config.logEnabled,
            config.cacheEnabled,
            10,
            10
        )
        AutoWire.init(context.applicationContext)
    }

    /**
     * 简易的请求回调监听.
     */
    fun addCallListener(callListener: HttpEventListener) {
        callListeners.add(callListener)
    }

    /**
     * 详细的网络请求回调监听.
     */
    fun addEventListener(eventListener: EventListener) {
        this.eventListener.addListener(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        this.eventListener.removeListener(eventListener)
    }


    /**
     * Used when `createRetrofit` gets a null provider. Its URL is the configured `appId`, and test
     * failures are ignored.
     */
    class DefaultApiProvider : UrlTestMonitor() {
        override fun url(): String {
            return config.appId
        }

        override fun onTestFailed() {

        }
    }

    /**
     * Reads the lateinit context, so it needs `init` first.
     */
    fun getVersionName(): String = AppInfo2.getSplitBarVersionName(context)

}
