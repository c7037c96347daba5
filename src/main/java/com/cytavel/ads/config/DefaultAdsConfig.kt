/*
 * Fallback configuration with a fixed base URL. It ignores every AdsConfig setter and returns null
 * from every AdsConfig getter, so router handling, click listening, reporting and location are all
 * absent.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.BaseRetrofit
import com.cytavel.ads.base.http.request.info.GeoInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 默认配置
 */
internal class DefaultAdsConfig : BaseAdsConfig() {

    override fun getRetrofit(): Retrofit = BaseRetrofit.create("https://api.adsvendor.example/api")

    /**
     * Unlike HBAdsConfig, the result is not stored in client, so the inherited client field stays
     * null.
     */
    override fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient = BaseOkHttpClient.create(
        interceptors = *interceptors
    )

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) = Unit

    override fun setLocationImpl(locationImpl: HBAdLocationImpl) = Unit

    override fun setOnClickListener(listener: HBAdClickListener) = Unit

    override fun getAdRouterHandler(): IAdRouterHandler? = null

    override fun getAdUbtReportImpl(): HBAdUbtReportImpl? = null

    override fun getClickListener(): HBAdClickListener? = null

    override fun getGpsInfo(): GeoInfo? = null
}
