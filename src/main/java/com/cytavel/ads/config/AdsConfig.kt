/*
 * Declares the ad SDK's configuration contract: paired setters and getters for router handling,
 * click listening, UBT reporting and location, with setAdRouterHandler defaulting to doing
 * nothing.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.request.info.GeoInfo

interface AdsConfig {

    /**
     * 可选项，可配置自定义的路由跳转
     */
    fun setAdRouterHandler(handler: IAdRouterHandler) {}

    fun getAdRouterHandler(): IAdRouterHandler?

    /**
     * 点击事件监听
     */
    fun setOnClickListener(listener: HBAdClickListener)

    fun getClickListener(): HBAdClickListener?

    /**
     * UBT统计
     */
    fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl)

    fun getAdUbtReportImpl(): HBAdUbtReportImpl?

    fun setLocationImpl(locationImpl: HBAdLocationImpl)

    fun getGpsInfo(): GeoInfo?
}
