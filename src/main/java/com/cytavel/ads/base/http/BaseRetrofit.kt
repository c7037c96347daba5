/*
 * Builds a Retrofit for the given base URL using the OkHttpClient supplied by the shared ads
 * config.
 */
package com.cytavel.ads.base.http

import com.cytavel.ads.utils.AdsUtil
import retrofit2.Retrofit

/**
 * 默认baseRetrofit参数的实现
 */
internal object BaseRetrofit {
    fun create(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(AdsUtil.adsConfig.initOkHttpClient())
        .build()
}
