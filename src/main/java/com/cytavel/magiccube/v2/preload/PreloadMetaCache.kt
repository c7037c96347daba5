/*
 * Keeps up to 10 preload metas by key in an LRU cache, and every call locks on the cache instance.
 * take removes and returns the entry, and the caller then owns it. A meta that is pushed out by
 * eviction, or replaced by a put under the same key, has its engine flushed and is then released.
 */
package com.cytavel.magiccube.v2.preload

import android.util.LruCache

/**
 * 预加载数据缓存，数目限制（默认：10）
 */
internal class PreloadMetaCache {

    private class MetaLruCache: LruCache<String,PreloadMeta>(10){
        override fun entryRemoved(evicted: Boolean, key: String?, oldValue: PreloadMeta?, newValue: PreloadMeta?) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            // A remove() from take arrives here with evicted false and newValue null, so a taken
            // meta skips this cleanup.
            if (evicted || newValue != null) {
                oldValue?.engine?.flush()
                oldValue?.release()
            }
        }
    }

    private val cache = MetaLruCache()

    fun take(key:String):PreloadMeta? = synchronized(cache){
        cache.remove(key)
    }

    fun put(key:String,metaData: PreloadMeta) {
        synchronized(cache){
            cache.put(key,metaData)
        }
    }

}
