/*
 * Loads module data; loadModules returns nothing, so its result arrives through the listener, as a
 * module list on success or a code and message on error.
 */
package com.cytavel.library.lego.engine.page

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 模块数据加载器
 */
interface ModuleLoader {

    fun load()


    /**
     * 加载指定数据, 结果通过[ModuleLoadListener]回调
     */
    fun loadModules(request: PageRequest, listener: ModuleLoadListener)

    /**
     * 模块数据回调
     */
    interface ModuleLoadListener {
        fun onLoadSuccess(modules: List<ModuleEntity>)
        fun onLoadError(code: Int, message: String)
    }
}
