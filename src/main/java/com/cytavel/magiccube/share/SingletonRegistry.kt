package com.cytavel.magiccube.share

import java.util.WeakHashMap

/** One instance of a kind (its key) for each owner, such as a page: made by the factory on first use, gone with its owner. */
object SingletonRegistry {
    private val registry = WeakHashMap<Any, HashMap<String, Any>>()

    fun getOrCreate(owner: Any, key: String, factory: () -> Any): Any = synchronized(registry) {
        registry.getOrPut(owner) { HashMap() }.getOrPut(key, factory)
    }
}
