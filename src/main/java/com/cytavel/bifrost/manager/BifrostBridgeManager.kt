/*
 * Finds bridge plugin classes and embedded view classes through a service loader and registers
 * each one under a key read from its annotation. Each plugin class with a non-empty service name
 * goes into a name-to-class map. Each view class with a custom service annotation is passed with
 * its type to the embed proxy. init fills both registries, and the map getter also fills the map
 * on demand while it is still empty. The shared instance is created once under a lock.
 */
package com.cytavel.bifrost.manager

import android.util.Log
import com.cytavel.bifrost.annotation.BifrostCustomService
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.core.BifrostJSBridgeServiceLoader
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.embedview.encounterview.BaseEmbedView
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin

/**
 * 管理 JSBridge 服务与自定义视图的注册
 */
class BifrostBridgeManager {

    companion object {
        val instance: BifrostBridgeManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostBridgeManager()
        }
    }

    /**
     * Maps a plugin name to its class. A later class with the same name replaces the earlier one.
     */
    private val mHyCallServiceMap = HashMap<String, Class<BaseBiFrostPlugin>>()

    private fun initCustomView() {
        Log.d("BifrostBridgeManager ", "initCustomView")

        val iterator = BifrostJSBridgeServiceLoader.load(BaseEmbedView::class.java, BaseEmbedView::class.java.classLoader).iterator()
        Log.d("BifrostBridgeManager ", "iterator = $iterator")
        while (iterator.hasNext()){
            val serviceClass = iterator.next() as Class<*>?
            Log.d("BifrostBridgeManager ", "serviceClass = ${serviceClass?.name}")
            // Classes without the custom service annotation are skipped and never reach the proxy.
            val annotation = serviceClass!!.getAnnotation(BifrostCustomService::class.java) ?: continue
            val type = annotation.type
            Log.d("BifrostBridgeManager ", "type = ${type}serviceClass.name = ${serviceClass.name}")
            CytavelEmbedProxy.addRegisterEmbedView(type, serviceClass)
        }
    }

    private fun initServiceMap() {
        val iterator = BifrostJSBridgeServiceLoader.load(BaseBiFrostPlugin::class.java, BaseBiFrostPlugin::class.java.classLoader)
        for (serviceClass in iterator) {
            Log.d("BifrostBridgeManager ", "initServiceMap serviceClass = ${serviceClass?.name}")
            val annotation = serviceClass!!.getAnnotation(BifrostService::class.java) ?: continue
            val name = annotation.name
            // An empty name leaves the class unregistered, even though it carries the annotation.
            if (name.isNotEmpty()) {
                mHyCallServiceMap[name] = serviceClass
            }
        }
    }

    fun getBifrostBridgeServiceMap(): HashMap<String, Class<BaseBiFrostPlugin>> {
        // The map is filled on demand. If the scan registers nothing, every later call scans
        // again.
        if (mHyCallServiceMap.isEmpty()) {
            initServiceMap()
        }
        return mHyCallServiceMap
    }

    /**
     * If the getter has already filled the map, init scans again and puts the same entries again,
     * overwriting them by name.
     */
    fun init() {
        initServiceMap()
        initCustomView()
    }
}
