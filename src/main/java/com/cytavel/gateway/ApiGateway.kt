/*
 * Builds Retrofit clients per business type or URL and caches them in the shared
 * HttpSdk.retrofitMap under the key they were requested with. Each client gets its base URL from a
 * UrlTestMonitor provider, and these providers read GatewayConfig first. When it gives nothing,
 * they fall back to UrlRegistry or to a gateway host fixed per environment. A single instance is
 * created lazily through a holder object, and creating it registers the auth client in the map.
 * Because of the cache, the timeouts given on the first request for a key are the ones that stay
 * in use.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.UrlRegistry
import com.cytavel.networking.http.core.HttpSdk
import com.cytavel.networking.http.core.UrlTestMonitor
import retrofit2.Retrofit

/**
 * 微服务网关
 * 支持注册多个微服务地址
 */
class ApiGateway private constructor() {
    init {
        registerAuthService()
    }

    /**
     * Provider for business types that have no service name. It uses the configured service URL,
     * falling back to the registry base URL, and reports a failed test on that service's config.
     */
    class BizTypeUrlProvider(private val bizType: String) : UrlTestMonitor() {
        override fun url(): String {
            val serviceConfig = GatewayConfig.getInstance().getServiceConfig(bizType)
            return serviceConfig.getUrl() ?: UrlRegistry.getBaseUrl(bizType)
        }

        override fun onTestFailed() {
            GatewayConfig.getInstance().getServiceConfig(bizType).reportFailure()
        }
    }

    /**
     * Uses the PLATFORM service's fallback URL, or else the registry's AUTH base URL. Test
     * failures are ignored.
     */
    class AuthUrlProvider : UrlTestMonitor() {
        override fun url(): String {
            val fallback = GatewayConfig.getInstance()
                .getServiceConfig(BizTypeEnum.PLATFORM.bizType)
                .getFallbackUrl()
            return fallback ?: UrlRegistry.getBaseUrl(BizTypeEnum.AUTH.bizType)
        }

        override fun onTestFailed() {}
    }

    /**
     * Stored under the AUTH key, so getRetrofit for AUTH returns this client instead of building
     * another.
     */
    private fun registerAuthService() {
        HttpSdk.createRetrofit(AuthUrlProvider()).apply {
            HttpSdk.retrofitMap[BizTypeEnum.AUTH.bizType] = this
        }
    }

    private fun resolveBaseUrl(path: String): String {
        // A path containing "http" skips the config lookup. After that, a non-empty registry base
        // URL wins, or else the path itself is used, so a full URL not in the registry comes back
        // unchanged.
        val serviceUrl = if (!path.contains("http")) {
            GatewayConfig.getInstance()
                .getServiceConfig(path)
                .getUrl()
        } else {
            null
        }
        return serviceUrl ?: if (UrlRegistry.getBaseUrl(path) != "") UrlRegistry.getBaseUrl(path) else path
    }

    private fun createRetrofit(path: String, connectTimeout: Long, readTimeout: Long): Retrofit {
        // Used for business types that have a service name. The base URL comes from getBaseUrl
        // whenever url() is called.
        return HttpSdk.createRetrofit(object : UrlTestMonitor() {
            override fun url() = getBaseUrl(path)
            override fun onTestFailed() {}
        }, connectTimeout, readTimeout)
    }

    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        // bizType goes to getRetrofitForUrl, so it is resolved as a path or URL and cached under
        // that raw string.
        return getRetrofitForUrl(bizType).create(serviceClass)
    }

    /**
     * 根据服务名称(bizType)获取微服务地址: with a server set in GatewayConfig, the service on it
     * (as the registered services take it); else the environment's gateway host.
     */
    fun getBaseUrl(bizType: String): String {
        // A configured service URL wins. Otherwise the environment picks the gateway host, and the
        // registry service name plus "/api" is appended; for example, "uat" with service name s
        // gives the uat host followed by s/api.
        GatewayConfig.getInstance().getServiceConfig(bizType).getUrl()?.let { return it }
        return when (GatewayConfig.getInstance().getEnvironment()) {
            "dev" -> {
                "https://dev-a.gateway.example/"
            }
            "fat" -> {
                "https://fat-a.gateway.example/"
            }
            "uat" -> {
                "https://uat-a.gateway.example/"
            }
            "vuat" -> {
                "https://vuat-a.gateway.example/"
            }
            "pre" -> {
                "https://pre-a.gateway.example/"
            }
            else -> {
                "https://a.gateway.example/"
            }
        } +
                UrlRegistry.getServiceName(bizType) + "/api"
    }

    fun getRetrofit(bizType: String, connectTimeout: Long = 10, readTimeout: Long = 10): Retrofit {
        // A cached client is returned even if different timeouts are passed. Otherwise an empty
        // service name gets a BizTypeUrlProvider client, a non-empty one gets a gateway client,
        // and the result is cached.
        return HttpSdk.retrofitMap[bizType] ?: run {
            val retrofit =
                if (UrlRegistry.getServiceName(bizType).isEmpty()) HttpSdk.createRetrofit(
                    BizTypeUrlProvider(bizType),
                    connectTimeout,
                    readTimeout
                ) else
                    createRetrofit(bizType, connectTimeout, readTimeout)
            HttpSdk.retrofitMap[bizType] = retrofit
            retrofit
        }
    }

    /**
     * Both aliases use the default timeouts of 10.
     */
    fun getRetrofitDefault(bizType: String) = getRetrofit(bizType)

    fun retrofit(bizType: String): Retrofit = getRetrofit(bizType)

    /** The Retrofit of a business type whose calls carry the user's auth, as getRetrofit builds it. */
    fun registerAuthService(bizType: String): Retrofit = getRetrofit(bizType)

    fun getRetrofitForUrl(baseUrl: String, connectTimeout: Long = 10, readTimeout: Long = 10): Retrofit {
        // The key is the argument before resolution, so two strings that resolve to the same URL
        // get separate clients.
        return HttpSdk.retrofitMap[baseUrl] ?: run {
            val retrofit = HttpSdk.createRetrofit(object : UrlTestMonitor() {
                override fun onTestFailed() {}
                override fun url() = resolveBaseUrl(baseUrl)
            }, connectTimeout, readTimeout)
            HttpSdk.retrofitMap[baseUrl] = retrofit
            retrofit
        }
    }

    /**
     * The holder is initialized on the first getInstance call, so the gateway and its auth client
     * are built once, on first use.
     */
    private object GatewayHolder {
        private val apiGateway = ApiGateway()
        fun getGateway(): ApiGateway {
            return apiGateway
        }
    }

    companion object GatewayAccessor {
        fun getInstance(): ApiGateway {
            return GatewayHolder.getGateway()
        }

        /** The gateway, as callers name it: ApiGateway.accessor and ApiGateway.getAccessor(). */
        @get:JvmName("accessorInstance")
        val accessor: ApiGateway
            get() = getInstance()

        fun getAccessor(): ApiGateway = getInstance()

        /** The gateway (its auth service registered as it is built), as FaceAuthClient and others name it. */
        fun registerAuthService(): ApiGateway = getInstance()
    }
}
