/*
 * Same fallback with the order reversed: the wrapped provider is asked first, and otherProvider
 * only when it returns null.
 */
package com.cytavel.library.lego.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.ModuleFactory
import com.cytavel.library.lego.protocol.ItemProtocol

/**
 * 二级回退Holder, 先从 [provider] 获取, 如果获取不到回退到 [otherProvider]
 */
class SecondaryFallbackProvider(
    provider: ModuleFactory<ItemProtocol>,
    private val otherProvider: ModuleFactory<ItemProtocol>
) : DelegatingProvider<ItemProtocol>(provider) {

    override fun provide(entity: ModuleEntity?): ItemProtocol? {
        // When both providers return null, the result is null, so callers must still handle a
        // missing protocol.
        val primary = super.provide(entity)
        return primary ?: otherProvider.provide(entity)
    }
}
