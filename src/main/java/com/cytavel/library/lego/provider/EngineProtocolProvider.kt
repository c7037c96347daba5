/*
 * Looks up an ItemProtocol service on the shared engine, using the entity's moduleKey as the
 * service name.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleFactory
import com.cytavel.library.lego.protocol.ItemProtocol

/**
 * 提供从Engine中获取的ItemProtocol
 */
class EngineProtocolProvider : ModuleFactory<ItemProtocol> {

    override fun provide(entity: ModuleEntity?): ItemProtocol? {
        // Returns null without touching the engine when the entity or its key is null, and also
        // when EngineHolder.engine is null.
        return entity?.moduleKey?.let {
            EngineHolder.engine?.getService(ItemProtocol::class.java, it)
        }
    }
}
