package com.cytavel.component.cache.contract

import com.cytavel.component.cache.HelloCacheExtInfo

interface CacheStore {
    fun store(
        key: String,
        space: HelloCacheDataSpace,
        value: Any?,
        block: (() -> HelloCacheExtInfo)?
    ): Boolean

    fun load(key: String, space: HelloCacheDataSpace, block: (() -> HelloCacheExtInfo)?): Any?

    /**
     * Drops the space's entries stored under any of the strategies (all of the space's entries
     * when none is given); whether any was dropped.
     */
    fun clear(space: HelloCacheDataSpace, strategies: List<String>): Boolean = false
}
