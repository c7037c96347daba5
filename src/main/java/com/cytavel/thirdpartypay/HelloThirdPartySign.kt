/*
 * Static entry points for signing, set up like the payment entry object. init stores sign configs
 * in InitPlatformConfigHolder.signConfigMap, separate from the payment config map. The getters
 * record the application context on first use before asking ThirdPartySignApi for an instance.
 */
package com.cytavel.thirdpartypay

import android.content.Context
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.SignPlatformConfig
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.ThirdPartySignApi
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform
import kotlin.jvm.JvmStatic

/**
 * 签名外部调用类，提供取到各签名实例的方法
 */
object HelloThirdPartySign {

    /**
     * 取到各签名实例
     *
     * @param platformType 平台类型
     */
    @JvmStatic
    fun <T> getPlatform(context: Context, platformType: String): BaseSignPlatform<T>? {
        // The context in InitDataHolder is set only once, so if a sign call comes first, it also
        // sets the context that later payment calls see.
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartySignApi.getPlatformHandler(platformType)
    }

    /**
     * 借用泛型，取到各支付签名。其范围是：[BaseSignPlatform]及其子类
     *
     * @param platformType 平台类型
     */
    @JvmStatic
    fun <T : BaseSignPlatform<*>> getTargetPlatform(context: Context, platformType: String): T? {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartySignApi.getTargetHandler<T>(platformType)
    }

    /**
     * 统一初始化各三方所需的配置项
     *
     * @param map 三方配置集合
     */
    @JvmStatic
    fun init(map: Map<String, SignPlatformConfig>) {
        InitPlatformConfigHolder.signConfigMap = map
    }
}
