/*
 * Base factory that passes every provide call, including a null entity, unchanged to the wrapped
 * provider. Subclasses reach that provider through super.provide.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleFactory

/**
 * 委托给 [provider] 获取
 */
open class DelegatingProvider<T>(private val provider: ModuleFactory<T>) :
    ModuleFactory<T> {

    override fun provide(entity: ModuleEntity?): T? = provider.provide(entity)
}
