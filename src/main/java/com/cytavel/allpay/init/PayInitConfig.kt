package com.cytavel.allpay.init

import com.cytavel.allpay.init.activity.ActivityPayHandler
import retrofit2.Retrofit

/**
 * 支付参数配置
 *
 */
class PayInitConfig {
    /**
     * 支付回调监听
     */
    var payCallback: PayCallback? = null

    /**
     * app信息
     */
    var appInfoProvider: AppInfoProvider? = null

    /**
     * 在外部应用中自行配置的Retrofit
     */
    var retrofit: Retrofit? = null

    /**
     * 支付拦截处理类
     */
    var payInterceptor: PayInterceptor? = null

    /**
     * 路由跳转支付配置
     */
    var schemePayConfig: SchemePayConfig? = null

    /**
     * 支付渠道配置
     */
    var channelConfigHolder: ChannelConfigHolder? = null

    /**
     * 图片加载实现
     */
    var imageLoader: ImageLoader? = null

    /**
     * 路由跳转实现
     */
    var schemeLauncher: SchemeLauncher? = null

    /**
     * [ActivityPayHandler]，用于支付界面
     */
    var activityPayHandler: ActivityPayHandler? = null

    /**
     * Nullable and null by default, like every hook field above.
     */
    var orderInfo: String? = null

    /**
     * [PayViewProvider]，用于支付相关View的创建
     */
    var payViewProvider: PayViewProvider? = null

    /**
     * Defaults to an empty string rather than null, unlike the other settings.
     */
    var sdkName : String = ""

    /**
     * 是否启用
     */
    var enabled = true

    /**
     * 渠道号，AllPayInfo.getChannel 对外提供
     */
    var channel: String? = null

    /**
     * 微信开放平台 AppId，拉起微信支付与小程序时使用
     */
    var wxAppId: String? = null

    /**
     * 支付成功弹窗使用的业务 key
     */
    var key: String? = null

    /** The backend environment ("pro", "uat" ...) the pay web pages are taken from; null is "pro". */
    var env: String? = null

    /** Polling counts of the pay flows; null takes their defaults. */
    var pollingConfig: PollingConfig? = null

    /** Whether the cashier keeps its state line (INIT, DISPLAY, PAYING ...) hidden. */
    var cashierStatusHidden: Boolean = true

    /** Whether the SDK runs as a plugin of another app (the pre-cashier then keeps the server's channel names). */
    var isPluginMode: Boolean = false

    fun isCashierStatusHidden(): Boolean = cashierStatusHidden
}
