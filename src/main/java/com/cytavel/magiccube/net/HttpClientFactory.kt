/*
 * Builds the OkHttpClient used for remote loading, adding the given interceptors and fixed
 * connect, read and write timeouts of 10, 20 and 30 seconds. In debug mode it also installs the
 * socket factory and trust manager from SslContextHelper, but only when a factory is available.
 */
package com.cytavel.magiccube.net

import com.cytavel.magiccube.v2.configs.MagicCube
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * HttpClientFactory
 *
 * 创建HttpClient
 */
class HttpClientFactory {
    companion object {
        private const val TAG = "MAGIC_CUBE"
    }

    /**
     * 默认创建方法
     */
    fun createClient(vararg interceptors: Interceptor): OkHttpClient {
        var builder = OkHttpClient.Builder()
        // Interceptors are added in argument order, which is the order OkHttp runs them on each
        // request.
        interceptors.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }
        // 调试模式下使用自定义的SSLSocketFactory
        if (MagicCube.debugMode) {
            if (SslContextHelper.getSslSocketFactory() != null) {
                builder.sslSocketFactory(SslContextHelper.getSslSocketFactory()!!, SslContextHelper.getTrustManager())
            }
        }
        builder.readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
        return builder.build()
    }
}
