/*
 * Provides the network setup: a Retrofit instance taken from the shared FetchManager for the
 * platform business type, and an OkHttpClient built from the given interceptors with fixed
 * timeouts and, when available, a custom SSL socket factory.
 */
package com.cytavel.magiccube.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.configs.MagicCube
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class BaseConfig {

    fun createRetrofit(): Retrofit {
        return FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
    }



    @Suppress("SameParameterValue")
    fun createHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Interceptors are added in argument order, which is the order OkHttp runs them in.
        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        // The SSLHelper factory replaces OkHttp's default only when MagicCube is enabled and the
        // helper returns a non-null factory.
        if (MagicCube.isEnabled && SSLHelper.getSSLSocketFactory() != null) {
            builder.sslSocketFactory(SSLHelper.getSSLSocketFactory())
        }

        return builder.apply {
            readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        }.build()
    }

    companion object {

        /**
         * Timeouts are in seconds: read 20, write 30, connect 10.
         */
        const val READ_TIMEOUT_SECONDS = 20L

        const val WRITE_TIMEOUT_SECONDS = 30L

        const val CONNECT_TIMEOUT_SECONDS = 10L

        val tag: String = "MAGIC_CUBE"

        @get:JvmName("isDebugMode")
        var debugMode = false
    }
}
