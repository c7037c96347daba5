/*
 * Asks primaryProvider first and falls back to the wrapped provider only when that returns null,
 * so the constructor's second argument takes precedence over its first.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleFactory
import com.cytavel.library.lego.protocol.ItemProtocol

/**
 * 一级回退Holder, 先从primaryProvider获取, 如果primaryProvider获取不到回退到 [provider]
 */
class PrimaryFallbackProvider(
    provider: ModuleFactory<ItemProtocol>,
    private val primaryProvider: ModuleFactory<ItemProtocol>
) : DelegatingProvider<ItemProtocol>(provider) {

    override fun provide(entity: ModuleEntity?): ItemProtocol? {
        // Both lookups receive the same entity, and a non-null primary result skips the wrapped
        // provider entirely.
        return primaryProvider.provide(entity) ?: super.provide(entity)
    }
}
