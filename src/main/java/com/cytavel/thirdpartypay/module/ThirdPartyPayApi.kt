/*
 * Finds pay platform handlers by annotation name and caches them in InitDataHolder.platformMap.
 * Public lookups return the cached handler when present; otherwise newHandler fills
 * annotationClassMap from a class scan, then creates the named class through its Context
 * constructor. Set InitDataHolder.context before the first lookup, as every new handler receives
 * it.
 */
package com.cytavel.thirdpartypay.module

import android.content.Context

import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

object ThirdPartyPayApi {

    private fun createPayPlatform(serviceName: String): BasePayPlatform<*>? {
        // Unknown names give null before any reflection; a class lacking a constructor that takes
        // exactly one Context makes getDeclaredConstructor throw.
        val clazz: Class<BasePayPlatform<*>> = InitDataHolder.annotationClassMap[serviceName] ?: return null
        val constructor = clazz.getDeclaredConstructor(Context::class.java)
        return constructor.newInstance(InitDataHolder.context)
    }

    private fun initAnnotationClassMap() {
        val loader = ThirdPartyPayServiceLoader.load(BasePayPlatform::class.java,
                BasePayPlatform::class.java.classLoader)
        val ks = loader.iterator()
        while (ks.hasNext()) {
            val serviceClass = ks.next() as Class<BasePayPlatform<*>>
            val annotation = serviceClass.getAnnotation(ThirdPartyPayService::class.java)
            if (annotation == null) continue
            // Classes without the annotation are skipped; a later class with the same name
            // replaces the earlier entry.
            InitDataHolder.annotationClassMap[annotation.name] = serviceClass
        }
    }

    private fun newHandler(platformName: String): BasePayPlatform<*>? {
        // The scan runs only while the map is empty, so a scan that finds nothing repeats on every
        // lookup.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        var handler: BasePayPlatform<*>? = null
        // Any exception from construction is swallowed, so callers get null for a failed
        // constructor just as for an unknown name.
        try {
            handler = createPayPlatform(platformName)
            if (handler != null) {
                InitDataHolder.platformMap[platformName] = handler
            }
        } catch (e: Exception) {
            //ignore
        }
        return handler
    }

    fun <T> getPlatformHandler(platformName: String): BasePayPlatform<T>? {
        var handler: BasePayPlatform<*>?

        if (InitDataHolder.platformMap[platformName] == null) {
            handler = newHandler(platformName)
            if (handler != null) {
                InitDataHolder.platformMap[platformName] = handler
            }
        }
        return InitDataHolder.platformMap[platformName] as? BasePayPlatform<T> ?: return null
    }

    fun <T : BasePayPlatform<*>> getTargetHandler(platformType: String): T? {
        if (InitDataHolder.platformMap[platformType] == null) {
            newHandler(platformType)?.run {
                InitDataHolder.platformMap[platformType] = this
            }
        }
        return InitDataHolder.platformMap[platformType] as? T ?: return null
    }

}
