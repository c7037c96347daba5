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
}
