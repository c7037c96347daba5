package com.cytavel.httpdns.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * How long resolved addresses are kept (ms): the default, or a host's own time; and whether an
 * expired address may still be used (while a fresh one is fetched). The config centre sets them.
 */
object HttpDnsCache {
    private const val DEFAULT_CACHE_TIME = 10 * 60 * 1000L

    @Volatile
    private var defaultCacheTime = DEFAULT_CACHE_TIME

    @Volatile
    private var useExpired = false

    private val customCacheTimes = ConcurrentHashMap<String, Long>()

    /** A time of 0 or less keeps the built-in default. */
    fun setDefaultCacheTime(time: Long) {
        defaultCacheTime = if (time > 0) time else DEFAULT_CACHE_TIME
    }

    fun setCanUseExpired(canUse: Boolean) {
        useExpired = canUse
    }

    fun setCustomCacheTime(hostname: String, time: Long) {
        customCacheTimes[hostname] = time
    }

    fun canUseExpired(): Boolean = useExpired

    fun cacheTime(hostname: String): Long = customCacheTimes[hostname] ?: defaultCacheTime
}

/** Drops every kept address (the config centre's dns_cache_invalidate changed). */
object HttpDnsCacheCleaner {
    fun clear() = DnsCache.instance().clear()
}
