package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Makes the module (card) for one module entity of a page; null when this factory has none for it.
 */
interface ModuleFactory<out T> {
    fun provide(entity: ModuleEntity?): T?
}
