package com.cytavel.library.lego.engine.page

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 模块配置获取器
 */
interface ModuleProvider {

    /**
     * 按页面标记提供模块数据
     */
    fun getModules(pageKey: String): List<ModuleEntity>?
}
