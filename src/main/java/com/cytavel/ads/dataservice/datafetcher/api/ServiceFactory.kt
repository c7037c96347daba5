/*
 * Builds the API services lazily, each once, on first access.
 */
package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.base.http.RetrofitFactory
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.utils.AdsUtil

object ServiceFactory {
    /**
     * Reads the ads config's Retrofit at first access, so the config must be ready by then; later
     * config changes are not picked up.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.create(AdsUtil.adsConfig.retrofit, ApiService::class.java)
    }

    /**
     * Built from a fresh default config, so it ignores the configured ads Retrofit.
     */
    val downloadService: ApiService by lazy {
        RetrofitFactory.create(DefaultAdsConfig().retrofit, ApiService::class.java)
    }
}
