/*
 * Holds the optional list of fixed modules that ModuleSorter merges in, with an emptiness check.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

// 固定卡片构建需要的协议
class ModuleList {
    var modules: List<ModuleEntity>? = null

    fun isModulesEmpty(): Boolean {
        return modules.isNullOrEmpty()
    }

    companion object {

    }

    override fun toString(): String {
        // Returns an empty string when no list is set.
        return (modules?.toString()?:"")
    }
}
