/*
 * Keeps values in a size-bounded LRU keyed by a string built from key, subKey and the space's
 * value, plus an index from each strategy name to the keys stored under it, so a space can be
 * cleared by strategy. A ReentrantLock held by store, remove and clear keeps the LRU and the index
 * changing together. A null store becomes a removal.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.executor.CacheLogger
import com.cytavel.component.cache.contract.CacheProvider
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.util.concurrent.locks.ReentrantLock

class MemoryCache(var config: HelloCacheConfig) : CacheProvider {

    private val strategyKeys = HashMap<String, HashSet<String>>();


    private val lru: LruCache2<String, Any>
    private val lock = ReentrantLock()

    init {
        // Default capacity is an eighth of the VM's max heap, e.g. 268435456 gives 33554432; it
        // applies only when config.version is null.
        val cacheSize = Runtime.getRuntime().maxMemory().toInt() / 8

        CacheLogger.log("default cacheSize: " + cacheSize)

        lru = object : LruCache2<String, Any>(config.version ?: cacheSize) {

            // Charges 4 for Int, Float and unlisted types, 8 for Long and Double, and 2 per char
            // plus 40 for a String, so "abc" costs 46.
            override fun sizeOf(key: String, value: Any): Int {
                val result = when (value) {
                    is Int -> {
                        4
                    }
                    is Long -> {
                        8
                    }
                    is Float -> {
                        4
                    }
                    is Double -> {
                        8
                    }
                    is String -> {
                        value.length * 2 + 40
                    }
                    else -> {
                        4
                    }
                }
                CacheLogger.log("size:" + result)

                return result

            }


        }

    }

    private fun combineKey(key: String, spaceName: HelloCacheDataSpace, extInfo:HelloCacheExtInfo): String {

        // Key "user", subKey "42" and space value "home" give "user_42_home", or "user_home"
        // without a subKey; clear relies on the "_" plus space value suffix.
        val combineKey = StringBuilder(key)
        if (!extInfo.subKey.isNullOrEmpty()) {
            combineKey.append("_${extInfo.subKey}")
        }
        combineKey.append("_${spaceName.value}")
        return combineKey.toString()

    }

    /**
     * 从内存缓存中获取数据
     *
     * @param key
     * @param config
     * @return
     */
    override fun load(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?): Any? {
        if (key.isEmpty()) return null
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val keyId = combineKey(key, spaceName, extInfo)
        return lru?.get(keyId)
    }

    /**
     * 针对不同的key缓存value，将其缓存到内存中
     *
     * @param key
     * @param value
     * @param config
     * @return
     */
    override fun store(key: String, spaceName: HelloCacheDataSpace, value: Any?, config: (() -> HelloCacheExtInfo)?): Boolean {
        // Empty keys are never cached; load returns null and store returns false for them.
        if (key.isEmpty()) return false

        if (value == null) {
            CacheLogger.log("value is null, then call removeObject")
            return remove(key, spaceName, config)
        }
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val keyId = combineKey(key, spaceName, extInfo)

        try {
            lock.lock()

            lru.put(keyId, value)

            // Recording the combined key under each strategy lets clear find it; the HashSet
            // collapses repeats.
            extInfo.strategies?.forEach {
                strategyKeys.getOrPut(it) { HashSet() }?.add(keyId)
                CacheLogger.log("cache strategies: " + it)
            }
        } finally {
            lock.unlock()
        }

        return true
    }


    /**
     * 从内存缓存中删除key, value
     *
     * @param key
     * @return
     */
    fun remove(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?): Boolean {
        if (key.isEmpty()) return false
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val keyId = combineKey(key, spaceName, extInfo)

        try {
            lock.lock()

            lru.remove(keyId)

            extInfo.strategies?.forEach {
                // Only strategies named in this call's options lose the key.
                strategyKeys[it]?.remove(keyId)
                CacheLogger.log("remove cache strategies: " + it)
            }

        } finally {
            lock.unlock()
        }
        return true;
    }

    override fun clear(space: HelloCacheDataSpace, strategies: List<String>): Boolean {
        val suffix = "_${space.value}"
        try {
            lock.lock()
            // With no strategies every LRU key is a candidate; otherwise only keys indexed under a
            // named strategy are.
            val keys = if (strategies.isEmpty()) lru.snapshot().keys else strategies.flatMap { strategyKeys[it] ?: emptySet<String>() }
            // The suffix filter spares other spaces' keys, and dropped keys are purged from every
            // strategy set.
            val dropped = keys.filter { it.endsWith(suffix) }.toSet()
            dropped.forEach { lru.remove(it) }
            strategyKeys.values.forEach { it.removeAll(dropped) }
            return dropped.isNotEmpty()
        } finally {
            lock.unlock()
        }
    }
}
