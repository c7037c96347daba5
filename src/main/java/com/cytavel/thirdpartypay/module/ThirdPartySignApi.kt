/*
 * Sign counterpart of ThirdPartyPayApi: resolves BaseSignPlatform handlers by
 * ThirdPartySignService name and caches them in InitDataHolder.signPlatformMap. On a cache miss
 * newHandler scans annotated classes into signAnnotationClassMap, then builds the named class
 * through its Context constructor with InitDataHolder.context.
 */
package com.cytavel.thirdpartypay.module

import android.content.Context

import com.cytavel.payannotation.annotation.ThirdPartySignService
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform

object ThirdPartySignApi {

    private fun createSignPlatform(serviceName: String): BaseSignPlatform<*>? {
        // A missing name returns null; a found class must declare a constructor taking one
        // Context, else reflection throws inside newHandler's try block.
        val clazz: Class<BaseSignPlatform<*>> = InitDataHolder.signAnnotationClassMap[serviceName] ?: return null
        val constructor = clazz.getDeclaredConstructor(Context::class.java)
        return constructor.newInstance(InitDataHolder.context)
    }

    private fun initAnnotationClassMap() {
        val loader = ThirdPartyPayServiceLoader.load(BaseSignPlatform::class.java,
                BaseSignPlatform::class.java.classLoader)
        val ks = loader.iterator()
        while (ks.hasNext()) {
            val serviceClass = ks.next() as Class<BaseSignPlatform<*>>
            val annotation = serviceClass.getAnnotation(ThirdPartySignService::class.java)
            if (annotation == null) continue
            // Duplicate annotation names keep the class seen last in the loader's iteration;
            // unannotated classes are ignored.
            InitDataHolder.signAnnotationClassMap[annotation.name] = serviceClass
        }
    }

    private fun newHandler(platformName: String): BaseSignPlatform<*>? {
        // Rescanning happens whenever the map is still empty, including after a scan that
        // registered nothing.
        if (InitDataHolder.signAnnotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }
        var handler: BaseSignPlatform<*>? = null
        // Exceptions from reflection are swallowed, so both an unknown name and a failing
        // constructor yield null.
        try {
            handler = createSignPlatform(platformName)
            if (handler != null) {
                InitDataHolder.signPlatformMap[platformName] = handler
            }
        } catch (e: Exception) {
            //ignore
        }
        return handler
    }

    fun <T> getPlatformHandler(platformName: String): BaseSignPlatform<T>? {
        var handler: BaseSignPlatform<*>?

        if (InitDataHolder.signPlatformMap[platformName] == null) {
            handler = newHandler(platformName)
            if (handler != null) {
                InitDataHolder.signPlatformMap[platformName] = handler
            }
        }
        return InitDataHolder.signPlatformMap[platformName] as? BaseSignPlatform<T> ?: return null
    }

    fun <T : BaseSignPlatform<*>> getTargetHandler(platformType: String): T? {
        if (InitDataHolder.signPlatformMap[platformType] == null) {
            newHandler(platformType)?.run {
                InitDataHolder.signPlatformMap[platformType] = this
            }
        }
        // T is erased, so this cast only checks against BaseSignPlatform; a mismatched subclass
        // passes here and fails where the caller uses it as T.
        return InitDataHolder.signPlatformMap[platformType] as? T ?: return null
    }
}
