/*
 * Abstract base that joins RetrofitConfig with AdsConfig and holds shared mutable state: a cached
 * OkHttp client, the bound AdsInfo, a login handler and a release flag.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.RetrofitConfig
import okhttp3.OkHttpClient

abstract class BaseAdsConfig : RetrofitConfig, AdsConfig {

    /**
     * Resolves to the AdsConfig default, which does nothing, until a subclass overrides it.
     */
    override fun setAdRouterHandler(handler: IAdRouterHandler) =
        super.setAdRouterHandler(handler)

    var client: OkHttpClient? = null

    /**
     * 绑定Ads信息
     */
    var adsInfo: AdsInfo? = null

    /**
     * 登录方式
     */
    internal var loginHandler: IOnAdsHandler? = null

    /**
     * 是否发行版
     */
    var isRelease: Boolean = false

    /**
     * 绑定Ads信息
     */
    fun bindAdsInfo(adsInfo: AdsInfo) {
        this.adsInfo = adsInfo
    }

    /**
     * 绑定登录回调
     */
    fun bindLoginHandler(handler: IOnAdsHandler) {
        this.loginHandler = handler
    }


}
