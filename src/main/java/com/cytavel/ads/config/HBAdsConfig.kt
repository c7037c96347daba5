/*
 * Caller-configurable configuration that wraps the supplied Retrofit. It stores the router, click,
 * location and UBT implementations given to its setters and returns them from its getters. The
 * OkHttp client is created once and cached in the inherited client field.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.request.info.GeoInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class HBAdsConfig internal constructor(
    private val retrofit: Retrofit
) : BaseAdsConfig() {

    private var routerHandler: IAdRouterHandler? = null

    private var onClickListener: HBAdClickListener? = null

    private var hbAdLocationImpl: HBAdLocationImpl? = null

    private var hbAdUbtReport: HBAdUbtReportImpl? = null

    override fun getRetrofit(): Retrofit = retrofit

    /**
     * Builds a client with no interceptors only when none is cached yet. Whichever of this method
     * and initOkHttpClient runs first sets the cached client, and any interceptors passed to later
     * calls are ignored.
     */
    fun getOKClient(): OkHttpClient = client ?: BaseOkHttpClient.create().apply {
        client = this
    }

    override fun setAdRouterHandler(handler: IAdRouterHandler) {
        this.routerHandler = handler
    }

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) {
        this.hbAdUbtReport = ubtReportImpl
    }

    override fun setLocationImpl(locationImpl: HBAdLocationImpl) {
        this.hbAdLocationImpl = locationImpl
    }

    override fun setOnClickListener(listener: HBAdClickListener) {
        this.onClickListener = listener
    }

    override fun getAdRouterHandler(): IAdRouterHandler? = this.routerHandler

    override fun getAdUbtReportImpl(): HBAdUbtReportImpl? = this.hbAdUbtReport

    override fun getClickListener(): HBAdClickListener? = this.onClickListener

    /**
     * Reads the location implementation on every call, so later calls see any newly set
     * implementation.
     */
    override fun getGpsInfo(): GeoInfo = GeoInfo().apply {
        this.ad = hbAdLocationImpl?.getAdCode()
        this.city = hbAdLocationImpl?.getCityCode()
        // Without a location implementation, lat and lon become 0.0 while ad and city stay null.
        this.lat = hbAdLocationImpl?.getLat() ?: 0.0
        this.lon = hbAdLocationImpl?.getLng() ?: 0.0
    }

    override fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient =
        client ?: BaseOkHttpClient.create(
            interceptors = *interceptors
        ).apply {
            client = this
        }
}
