/*
 * Holds one immutable cache entry whose fields all have defaults, so an empty item has version -1
 * and a null value.
 */
package com.cytavel.component.cache.sparrow.model

data class CacheItem(val subKey: String = "",
                     val version: Int = -1,
                     val strategies: List<String> = arrayListOf(),
                     val cacheOptions: Int = 0,
                     val key: String = "",
                     val value: Any? = null,
                     val spaceName: Int = 0
)
