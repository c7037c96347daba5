/*
 * Keeps a name-to-class registry of hybrid services and creates a new service instance on request.
 * On the first call that finds the map empty, createHybridService fills it from
 * BifrostJSBridgeServiceLoader, keyed by each class's @HybridService name. It then builds the
 * requested service through its no-argument constructor. It returns null for an unknown name or a
 * failed reflective construction.
 */
package com.cytavel.bifrost.core

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.exception.HybridException
import com.carykey.hybrid.annotation.HybridService
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class BifrostJSBridgeServiceInflater private constructor() {
    private var hyCallServiceMap: MutableMap<String, Class<BaseHybridService>> = HashMap()

    companion object {
        private var mInstance: BifrostJSBridgeServiceInflater? = null

        // Builds the single inflater on first read and hands back that same object afterwards.
        val instance: BifrostJSBridgeServiceInflater?
            get() {
                if (mInstance == null) {
                    mInstance = BifrostJSBridgeServiceInflater()
                }
                return mInstance
            }
    }

    /**
     * Entries are added one by one, so a class without the annotation throws partway through and
     * leaves earlier entries registered; a repeated name keeps the later class.
     */
    private fun init() {
        hyCallServiceMap = HashMap()
        val serviceList = BifrostJSBridgeServiceLoader.load(
            BaseHybridService::class.java,
            BaseHybridService::class.java.classLoader
        )
        for (serviceClass in serviceList) {
            val annotation: HybridService? =
                serviceClass!!.getAnnotation(HybridService::class.java)
            if (annotation == null) {
                throw HybridException("HybridService 必须使用@HybridService注解申明")
            } else {
                val name: String = annotation.name
                hyCallServiceMap[name] = serviceClass
            }
        }
    }

    @Synchronized
    fun createHybridService(serviceName: String?): BaseHybridService? {
        // An empty map triggers loading again, so if the loader finds nothing, init reruns on
        // every call.
        if (hyCallServiceMap.isEmpty()) {
            init()
        }
        // A null or unregistered name returns null without reflection.
        val serviceClass: Class<BaseHybridService> = hyCallServiceMap[serviceName] ?: return null
        try {
            val constructor: Constructor<BaseHybridService> =
                serviceClass.getDeclaredConstructor()
            // Each call yields a fresh instance, so services are never shared between callers.
            return constructor.newInstance()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        // Only the four caught reflection errors end here with null; other exceptions reach the
        // caller.
        return null
    }
}
