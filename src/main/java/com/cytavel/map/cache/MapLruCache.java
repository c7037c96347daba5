package com.cytavel.map.cache;

import android.util.LruCache;

/**
 * The map caches' least-recently-used store.
 */
public class MapLruCache<K, V> extends LruCache<K, V> {

    public MapLruCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
