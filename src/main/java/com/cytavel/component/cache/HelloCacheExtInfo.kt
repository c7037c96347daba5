package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

/**
 * Equality uses all four fields. Defaults are an empty subKey, version -1, no strategies and
 * HelloCacheAll.
 */
class HelloCacheExtInfo @JvmOverloads constructor(val subKey: String = "", val version: Int = -1, val strategies: List<String> = ArrayList(), val cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheAll) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is HelloCacheExtInfo -> {
                subKey == other.subKey &&
                        version == other.version &&
                        strategies == other.strategies &&
                        cacheOptions == other.cacheOptions
            }
            else -> false
        }
    }

    /**
     * Hashes the same fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = subKey.hashCode()
        result = 31 * result + version
        // List hashing depends on order, so ["a","b"] and ["b","a"] differ here as in equals.
        result = 31 * result + strategies.hashCode()
        result = 31 * result + cacheOptions.hashCode()
        return result
    }

    override fun toString(): String {
        return "HelloCacheExtInfo(subKey=$subKey, version=$version, strategies=$strategies, cacheOptions=$cacheOptions)"
    }
}
