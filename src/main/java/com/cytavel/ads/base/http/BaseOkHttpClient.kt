/*
 * Builds an OkHttpClient with the caller's interceptors first, then the logging interceptor, plus
 * fixed timeouts.
 */
package com.cytavel.ads.base.http

import com.cytavel.ads.base.http.intercept.HttpLoggingIntercept
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * 创建 OkHttpClient 的工具类
 */
internal object BaseOkHttpClient {
    fun create(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        // Added last so it sees requests after earlier interceptors changed them; timeouts are
        // read 20 s, write 30 s, connect 10 s.
        builder.addInterceptor(HttpLoggingIntercept.create())
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(30L,TimeUnit.SECONDS)
            .connectTimeout(10L, TimeUnit.SECONDS)
        return builder.build()
    }

}
