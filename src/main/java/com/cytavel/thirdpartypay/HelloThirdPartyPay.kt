/*
 * Static entry points for payment. init stores the config map, and the other calls record the
 * application context on first use and then fetch or create the platform instance through
 * ThirdPartyPayApi. The startPay overloads resolve the instance as V and forward the listener to
 * its startPay.
 */
package com.cytavel.thirdpartypay

import android.content.Context
import android.os.Bundle
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.ThirdPartyPayApi
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import kotlin.jvm.JvmStatic

/**
 * 支付外部调用类，提供取到各支付实例的方法
 */
object HelloThirdPartyPay {

    /**
     * 取到各支付实例
     *
     * @param platformType 平台类型
     */
    @JvmStatic
    fun <T> getPlatform(context: Context, platformType: String): BasePayPlatform<T>? {
        // Only the first context is kept and later calls do not replace it, and the application
        // context is stored rather than the caller's context.
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartyPayApi.getPlatformHandler(platformType)
    }

    /**
     * 借用泛型，取到各支付实例。其范围是：[BasePayPlatform]及其子类
     *
     * @param platformType 平台类型
     */
    @JvmStatic
    fun <T : BasePayPlatform<*>> getTargetPlatform(context: Context, platformType: String): T? {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartyPayApi.getTargetHandler<T>(platformType)
    }

    /**
     * 统一初始化各三方所需的配置项
     *
     * @param map 三方配置集合
     */
    @JvmStatic
    fun init(map: Map<String, PayPlatformConfig>) {
        // Replaces the whole map held by InitPlatformConfigHolder rather than merging it with
        // earlier calls.
        InitPlatformConfigHolder.configMap = map
    }

    /**
     * 开始支付，此方法用于取到实例后，可以简化支付后的回调获取
     *
     * @param context 上下文对象
     * @param platformType 平台类型
     * @param payListener 支付相应的回调监听【需包含支付成功、失败、取消】
     */
    @JvmStatic
    fun <V : BasePayPlatform<T>, T> startPay(
        context: Context,
        platformType: String,
        payListener: PayListener<T>
    ) {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        // If the lookup returns null, startPay is skipped and the listener is never called. The
        // caller's context, not the application context, goes to startPay.
        ThirdPartyPayApi.getTargetHandler<V>(platformType)?.startPay(context, null, payListener)
    }

    /**
     * 开始支付，此方法用于取到实例后，可以简化支付后的回调获取
     *
     * @param context 上下文对象
     * @param platformType 平台类型
     * @param bundle 三方平台支付所带入的参数
     * @param payListener 支付相应的回调监听【需包含支付成功、失败、取消】
     */
    @JvmStatic
    fun <V : BasePayPlatform<T>, T> startPay(
        context: Context,
        platformType: String,
        bundle: Bundle,
        payListener: PayListener<T>
    ) {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        // Same flow as the overload above, but forwards the given bundle instead of null.
        ThirdPartyPayApi.getTargetHandler<V>(platformType)?.startPay(context, bundle, payListener)
    }
}
