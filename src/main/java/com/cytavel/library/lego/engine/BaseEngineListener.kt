/*
 * Gives empty default bodies for every LifecycleCallback method and for five extra module and
 * notification hooks. A subclass overrides only the callbacks it needs, and any hook it leaves
 * alone silently does nothing.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.EventDispatcher
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoModule

/**
 * 抽象 [LifecycleCallback] 实现
 */
abstract class BaseEngineListener : LifecycleCallback {

    override fun onCreate() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onDestroy() {}
    override fun onEvent(code: Int, message: String?) {}

    open fun onModuleAttached(module: LegoModule) {}
    open fun onModuleDetached(module: LegoModule) {}
    /**
     * The modules list may be null, but the data source is always supplied.
     */
    open fun onModulesLoaded(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {}
    open fun onModulesUnloaded(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {}
    open fun onNotify(keyword: String?, params: Map<String, Any>, notifier: EventDispatcher) {}
}
