package com.cytavel.hb.web.offline.cache.impl

import android.content.Context
import com.cytavel.hb.web.offline.cache.OfflineCache
import java.util.concurrent.ConcurrentHashMap

/**
 * The memory caches of the installed offline packages, one per biz and version. A cache is
 * loaded while pages may use it; a page that lets go of a version that is no longer the installed
 * one saves it as pending. The debug view shows both sizes; low memory clears them all.
 */
object OfflineCacheStore {

    private class MemoryCache : OfflineCache {
        private val files = ConcurrentHashMap<String, ByteArray>()

        override fun get(path: String): ByteArray? = files[path]

        override fun put(path: String, data: ByteArray) {
            files[path] = data
        }

        override fun size(): Int = files.values.sumOf { it.size }

        fun clear() = files.clear()
    }

    private val loaded = ConcurrentHashMap<String, MemoryCache>()
    private val pending = ConcurrentHashMap<String, MemoryCache>()

    private fun key(biz: String, version: String) = "$biz@$version"

    /** The cache of a biz version, made on first use; a pending one is loaded again. */
    fun getCache(context: Context, biz: String, version: String): OfflineCache? {
        val key = key(biz, version)
        pending.remove(key)?.let { loaded[key] = it }
        return loaded.getOrPut(key) { MemoryCache() }
    }

    /** A page let go of this biz version: its cache is kept as pending. */
    fun save(biz: String, version: String) {
        val key = key(biz, version)
        loaded.remove(key)?.let { pending[key] = it }
    }

    /** Drops a biz version's cache; an empty version drops every version of the biz. */
    fun removeCache(biz: String, version: String) {
        if (version.isEmpty()) {
            val prefix = "$biz@"
            loaded.keys.removeAll { it.startsWith(prefix) }
            pending.keys.removeAll { it.startsWith(prefix) }
        } else {
            loaded.remove(key(biz, version))
            pending.remove(key(biz, version))
        }
    }

    fun clearAll() {
        loaded.values.forEach { it.clear() }
        pending.clear()
    }

    fun getLoadedCount(): Int = loaded.values.sumOf { it.size() }

    fun getPendingCount(): Int = pending.values.sumOf { it.size() }
}
