package com.cytavel.thirdpartyauth.init

import android.content.Context
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * 用于初始化所需数据
 */
internal object InitDataHolder {

    //上下文
    var context: Context? = null

    //各三方配置信息
    var configMap = mutableMapOf<String, PlatformConfig>()

    //初始化后各三方工具类
    var platformMap = mutableMapOf<String, BasePlatform<*>>()

    //各三方注解类
    var annotationClassMap = mutableMapOf<String, Class<BasePlatform<*>>>()
}
