/*
 * Routes cache reads and writes for a data space to an in-memory layer, a disk layer or both,
 * chosen per call by the cacheOptions of the HelloCacheExtInfo that the optional config lambda
 * returns. Each synchronous get and put is reported as a tracking event. init must run first,
 * because both layers and the config are lateinit and any earlier call throws. The async methods
 * hand their work to the shared diskExecutor, which calls the synchronous get or put and then the
 * caller's callback on that executor's thread. A put of null reaches each layer's store as null,
 * and both default layers treat that as a removal.
 */
package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.executor.CacheExecutors
import com.cytavel.component.cache.executor.CacheLogger
import com.cytavel.component.cache.contract.CacheProvider
import com.cytavel.component.cache.contract.CacheStore
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * The three lateinit fields are assigned in init and read by every get, put and clear.
 */
internal object CacheManager {
    lateinit var memoryCache: CacheProvider
    lateinit var dataBaseCache: CacheStore
    lateinit var config: HelloCacheConfig;

    private val executor = CacheExecutors()


    /* 数据埋点-get */
    private fun reportGet(spaceName: String, version: String, cacheOption:String){
        // Sent for every synchronous get, including misses and the async typed reads, because
        // getAsync goes through get.
        val event = UbtPointEvent("hellocache_getvalue", "platform")
        event.putBusinessInfo("spaceName", spaceName);
        event.putBusinessInfo("version", version)
        event.putBusinessInfo("cacheOption", cacheOption)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /* 数据埋点-put */
    private fun reportSet(spaceName: String, version: String, strategies: String, cacheOption:String, dataSize:String){
        // Sent once per put, so putAsync and remove report too; dataSize is the length of the
        // value's toString(), and a null value reports the text "null".
        val event = UbtPointEvent("hellocache_setvalue", "platform")
        event.putBusinessInfo("spaceName", spaceName);
        event.putBusinessInfo("version", version)
        event.putBusinessInfo("strategies", strategies)
        event.putBusinessInfo("cacheOption", cacheOption)
        event.putBusinessInfo("dataSize", dataSize)
        HiUbtManager.getInstance().trackEvent(event)
    }


    /**
     * 获取缓存对应的数据
     *
     * @param key
     * @param config
     * @return
     */
    fun get(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?): Any? {

        CacheLogger.log("current thread:  ${Thread.currentThread().id}, name: ${Thread.currentThread().name}");
        // A null lambda falls back to a default HelloCacheExtInfo, but the lambda itself is passed
        // on and each layer invokes it again, so it must return the same subKey and version every
        // time.
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val cacheValue = when (extInfo.cacheOptions) {
            HelloCacheOptions.HelloCacheAll -> {
                // Read-through: a memory miss falls back to disk and copies the disk result into
                // memory; when disk also misses, the null copy is a removal under the default
                // MemoryCache.
                var cacheValue = memoryCache.load(key, spaceName, config)
                if (cacheValue == null) {
                    cacheValue = dataBaseCache.load(key, spaceName, config)
                    memoryCache.store(key, spaceName, cacheValue, config)
                }
                cacheValue
            }
            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.load(key, spaceName, config)
            }
            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.load(key, spaceName, config)
            }
            else -> {
                // Any other option reads nothing and returns null, though the read is still
                // reported.
                null
            }
        }
        // A version of -1 means unset and is reported as 1, the same default DiskCache stores.
        val version  = if (extInfo.version != -1) extInfo.version else 1
        reportGet(spaceName.value, version.toString(), extInfo.cacheOptions.value)
        return cacheValue
    }


    /**
     * 对缓存进行配置
     *
     * @param context
     * @param config
     */
    fun init(context: Context, config: HelloCacheConfig) {
        this.config = config
        // A codec or storage from the config replaces the default layer; building DiskCache
        // creates its database on the calling thread.
        memoryCache = config.codec ?: MemoryCache(config)
        dataBaseCache = config.storage ?: DiskCache(context, config)
    }


    /**
     * 异步的将某个值的对缓存起来
     *
     * @param key
     * @param value
     * @param config
     */
    fun putAsync(key: String, spaceName: HelloCacheDataSpace, value: Any?, config: (() -> HelloCacheExtInfo)?, callback: ((Boolean) -> Unit)?) {
        // Returns at once; PutTask later runs put on the disk executor and passes the result to
        // the callback.
        executor.diskExecutor.execute(PutTask(key, spaceName, value, config, callback))
    }

    /**
     * 同步的将某个值做缓存
     *
     * @param key
     * @param value
     * @param config
     * @return
     */
    fun put(key: String, spaceName: HelloCacheDataSpace, value: Any?, config: (() -> HelloCacheExtInfo)?): Boolean {
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val result = when (extInfo.cacheOptions) {
            HelloCacheOptions.HelloCacheAll -> {
                // Memory is written first and disk only if memory accepts, so the result is true
                // only when both succeed; the default MemoryCache refuses only an empty key.
                if (memoryCache.store(key, spaceName, value, config)) {
                    dataBaseCache.store(key, spaceName, value, config)
                } else {
                    false
                }
            }
            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.store(key, spaceName, value, config)
            }
            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.store(key, spaceName, value, config)
            }
            else -> {
                false
            }
        }

        /* 数据埋点,put */
        val version  = if (extInfo.version != -1) extInfo.version else 1
        reportSet(spaceName.value, version.toString(), extInfo.strategies.joinToString(separator = ","), extInfo.cacheOptions.value, value?.toString()?.length.toString())
        return result
    }


    /** Reads on the disk executor; the callback gets the value there. */
    private fun getAsync(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?, callback: (Any?) -> Unit) {
        executor.diskExecutor.execute { callback(get(key, spaceName, config)) }
    }

    /**
     * Each typed getter returns nothing itself; the raw value and defaultValue go to an adapter
     * wrapping the caller's callback.
     */
    fun getBool(key: String, spaceName: HelloCacheDataSpace, defaultValue: Boolean, config: (() -> HelloCacheExtInfo)?, callback: ((Boolean) -> Unit)?) =
        getAsync(key, spaceName, config, BooleanCallbackAdapter(callback, defaultValue))

    fun getDouble(key: String, spaceName: HelloCacheDataSpace, defaultValue: Double?, config: (() -> HelloCacheExtInfo)?, callback: (Double?) -> Unit) =
        getAsync(key, spaceName, config, DoubleCallbackAdapter(defaultValue, callback))

    fun getString(key: String, spaceName: HelloCacheDataSpace, defaultValue: String?, config: (() -> HelloCacheExtInfo)?, callback: (String?) -> Unit) =
        getAsync(key, spaceName, config, StringCallbackAdapter(callback, defaultValue))

    fun getInt(key: String, spaceName: HelloCacheDataSpace, defaultValue: Int?, config: (() -> HelloCacheExtInfo)?, callback: (Int?) -> Unit) =
        getAsync(key, spaceName, config, IntCallbackAdapter(defaultValue, callback))

    /**
     * True only for a non-null value, so a disk version mismatch or an unsupported option counts
     * as absent.
     */
    fun contains(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?, callback: (Boolean) -> Unit) =
        getAsync(key, spaceName, config) { callback(it != null) }

    /** Storing nothing under the key drops it from the layers its options name. */
    fun remove(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?, callback: (Boolean) -> Unit) =
        putAsync(key, spaceName, null, config, callback)

    /** Drops the space's entries stored under the comma-separated strategies (all when blank) from both layers. */
    fun clearAll(spaceName: HelloCacheDataSpace, strategies: String, callback: (Boolean) -> Unit) {
        // Example: " a, ,b" becomes [a, b]; a blank string becomes an empty list, which both
        // layers treat as the whole space.
        val names = strategies.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        executor.diskExecutor.execute {
            val memory = memoryCache.clear(spaceName, names)
            // The disk clear sits left of || so it always runs; the callback gets true if either
            // layer removed something.
            callback(dataBaseCache.clear(spaceName, names) || memory)
        }
    }

    private class PutTask(
        val key: String,
        val spaceName: HelloCacheDataSpace,
        val value: Any?,
        val config: (() -> HelloCacheExtInfo)?,
        val callback: ((Boolean) -> Unit)?
    ) :
        Runnable {

        override fun run() {
            val ret = put(key, spaceName, value, config)
            callback?.invoke(ret)
        }

    }

}
