/*
 * Finds auth platform classes, builds them by reflection and caches one instance per platform name
 * in InitDataHolder. The first newHandler call fills annotationClassMap; createAuthPlatform then
 * calls that class's (Context, PlatformConfig) constructor with the shared context and that name's
 * config. getPlatformHandler and getTargetHandler reuse a cached instance or create one, and
 * initPlatform runs init on the instance for each configured name.
 */
package com.cytavel.thirdpartyauth.module

import android.content.Context
import com.cytavel.component.logger.Logger
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * 第三方平台API
 */
object ThirdPartyAuthApi {

    /**
     * 创建一个相应的Platform
     */
    private fun createAuthPlatform(serviceName: String): BasePlatform<*>? {

        // An unknown name gives null rather than an exception.
        val partyClass = InitDataHolder.annotationClassMap[serviceName] ?: return null

        return partyClass.getDeclaredConstructor(Context::class.java, PlatformConfig::class.java)
            .newInstance(InitDataHolder.context, InitDataHolder.configMap[serviceName])
    }

    /**
     * 查看所有实现类，取出其注解中的标识
     */
    private fun initAnnotationClassMap() {
        initAnnotationClassMapWithServiceLoader()
        // The fallback scan runs only when the first loader found nothing, so the results of the
        // two sources are never merged.
        if (InitDataHolder.annotationClassMap.isNotEmpty()) {
            return
        }
        val loader = ThirdPartyServiceLoader.load(
            BasePlatform::class.java,
            BasePlatform::class.java.classLoader
        )

        // Classes without ThirdPartyAuthService are skipped, and a later class with the same name
        // replaces an earlier one.
        for (clz in loader) {
            @Suppress("UNCHECKED_CAST")
            val partyAuthService =
                (clz as Class<BasePlatform<*>>).getAnnotation(ThirdPartyAuthService::class.java)
                    ?: continue

            InitDataHolder.annotationClassMap[partyAuthService.name] = clz
        }
    }

    /**
     * 使用[HLPlatformServiceLoader]获取对应的元素
     */
    private fun initAnnotationClassMapWithServiceLoader() {
        try {
            val unionLoader = HLPlatformServiceLoader<BasePlatform<*>>()
            @Suppress("UNCHECKED_CAST")
            InitDataHolder.annotationClassMap.putAll(
                unionLoader.getSourceWithHLServiceLoader(
                    BasePlatform::class.java,
                    ThirdPartyAuthService::class.java,
                    "name"
                ) as Map<String, Class<BasePlatform<*>>>
            )
        } catch (e: Exception) {
            // The failure is only logged, which leaves the map unchanged so the fallback scan can
            // still run.
            Logger.e("initPartyAuth: ${e.message}")
        }
    }

    /**
     * 获取对应的不同第三方BasePlatform的实现
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPlatformHandler(platformName: String): BasePlatform<T>? {
        if (InitDataHolder.platformMap[platformName] == null) {
            newHandler(platformName)?.let { InitDataHolder.platformMap[platformName] = it }
        }
        return InitDataHolder.platformMap[platformName] as BasePlatform<T>?
    }

    /**
     * 因为登录类即用于手机信息获取，其次用于三方登录，所以需要在Platform特有方法的调用时
     * 需要用特定类进行调用，所以SDK提供此方法
     *
     * 注意：使用时请将泛型类型明确
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BasePlatform<*>> getTargetHandler(platformType: String): T? {
        if (InitDataHolder.platformMap[platformType] == null) {
            newHandler(platformType)?.let { InitDataHolder.platformMap[platformType] = it }
        }
        // The as? cast returns null when the cached instance is not of the requested type, instead
        // of throwing.
        return InitDataHolder.platformMap[platformType] as? T
    }

    /**
     * 初始化三方数据
     *
     * 此方法调用时，认为 InitDataHolder.context 已不是空值
     */
    fun initPlatform(context: Context) {
        // Only names present in configMap get init, each with the application context, and names
        // with no implementation are skipped.
        for (currentConfig in InitDataHolder.configMap) {
            val basePlatform = getPlatformHandler<Any>(currentConfig.key) ?: continue
            basePlatform.init(context.applicationContext)
        }
    }

    /**
     * 由外界触发调用的实例化方法
     *
     * 此类下次创建相关平台实例对象
     */
    fun newHandler(platformName: String): BasePlatform<*>? {
        // The class map is loaded once, and no rescan happens while it is non-empty.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        return try {
            val basePlatform = createAuthPlatform(platformName)
            // Unlike the getters, this always builds a fresh instance and replaces any instance
            // already cached for the name.
            basePlatform?.also { InitDataHolder.platformMap[platformName] = it }
        } catch (e: Exception) {
            Logger.e("newHandler($platformName): ${e.message}")
            null
        }
    }
}
