/*
 * Front object for the cache. init must run first: every read and write calls checkInit, which
 * throws until init has handed the context and config to CacheManager. Writes come in two forms.
 * put and putString queue through CacheManager.putAsync with an optional Boolean callback, while
 * tryPut returns CacheManager.put's result directly. Reads return the raw stored object, and
 * getString falls back to the supplied default when the entry is absent or not a String.
 */
package com.cytavel.component.cache

import android.content.Context
import com.google.gson.Gson
import com.cytavel.component.cache.contract.HelloCacheDataSpace

object HelloCache {
    private var initialized: Boolean = false
    private fun checkInit() {
        if (!initialized) {
            throw Exception("HelloCache must call init method first")
        }
    }

    /**
     * 默认缓存实现
     * 需要进行初始化
     */
    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        CacheManager.init(context, cacheConfig)
        // Set only after CacheManager.init returns, so an init that throws leaves every later call
        // failing in checkInit.
        initialized = true
    }

    fun put(key: String, spaceName: HelloCacheDataSpace, o: Any?, extInfo: (() -> HelloCacheExtInfo)?, callback: ((Boolean) -> Unit)?) {
        checkInit()
        CacheManager.putAsync(key, spaceName, o, extInfo, callback)
    }

    /** The object itself, as Java callers name it. */
    @JvmField
    val instance = this

    /** Drops everything the space holds; the callback, when given, is told whether anything was dropped. */
    fun clear(spaceName: HelloCacheDataSpace, callback: ((Boolean) -> Unit)?) {
        checkInit()
        CacheManager.clearAll(spaceName, "") { callback?.invoke(it) }
    }

    fun putString(key: String, spaceName: HelloCacheDataSpace, s: String?, extInfo: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean) -> Unit)? = null) {
        put(key, spaceName, s, extInfo, callback)
    }

    fun tryPut(key: String, spaceName: HelloCacheDataSpace, o: Any?, extInfo: (() -> HelloCacheExtInfo)?): Boolean {
        checkInit()
        return CacheManager.put(key, spaceName, o, extInfo)
    }

    @JvmOverloads
    fun tryPutString(key: String, spaceName: HelloCacheDataSpace, s: String?, extInfo: (() -> HelloCacheExtInfo)? = null): Boolean {
        return tryPut(key, spaceName, s, extInfo)
    }

    fun get(key: String, spaceName: HelloCacheDataSpace, extInfo: (() -> HelloCacheExtInfo)?): Any? {
        checkInit()
        return CacheManager.get(key, spaceName, extInfo)
    }

    fun getString(key: String, spaceName: HelloCacheDataSpace, s: String?, extInfo: (() -> HelloCacheExtInfo)? = null): String? {
        val o = get(key, spaceName, extInfo)
        return (o as? String) ?: s
    }

    /**
     * Shared with GsonCallbackAdapter, which parses cached JSON strings with it; using it needs no
     * init.
     */
    internal val gson = Gson()


}
