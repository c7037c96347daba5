package com.cytavel.component.cache

import android.util.LruCache

/** The memory cache's LRU map: the platform's LruCache, sized by sizeOf. */
open class LruCache2<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize)
