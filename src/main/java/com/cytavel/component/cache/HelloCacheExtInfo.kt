/*
 * Describes per-entry cache extras: a sub-key, a version, strategy names and cache options.
 * Omitted arguments default to version -1, an empty strategy list and
 * HelloCacheOptions.HelloCacheAll. Fields are readable from outside, but they change only through
 * the chaining apply methods, which mutate this instance in place.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

class HelloCacheExtInfo @JvmOverloads constructor(subKey: String = "", version: Int = -1, strategies: List<String> = ArrayList(), cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheAll) {
    var subKey = subKey
        private set
    var version = version
        private set
    var strategies = strategies
        private set
    var cacheOptions = cacheOptions
        private set

    /** The page bridge builds its entries' info a field at a time. */
    fun applySubKey(subKey: String) = apply { this.subKey = subKey }
    fun applyVersion(version: Int) = apply { this.version = version }
    /**
     * Keeps a reference to the given list, not a copy.
     */
    fun applyStrategies(strategies: List<String>) = apply { this.strategies = strategies }
    fun applyOptions(cacheOptions: HelloCacheOptions) = apply { this.cacheOptions = cacheOptions }

    /**
     * Compares all four fields by value, so two separately built infos with the same settings are
     * equal; hashCode combines the same four fields.
     */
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

    override fun hashCode(): Int {
        var result = subKey.hashCode()
        result = 31 * result + version
        result = 31 * result + strategies.hashCode()
        result = 31 * result + cacheOptions.hashCode()
        return result
    }

    override fun toString(): String {
        return "HelloCacheExtInfo(subKey=$subKey, version=$version, strategies=$strategies, cacheOptions=$cacheOptions)"
    }
}
