package com.cytavel.httpdns.cache

/** The resolved addresses: an entry past its cache time is given only while HttpDnsCache allows expired ones. */
class DnsCache private constructor() {
    private val entries by lazy { CacheHashMap() }

    fun get(hostname: String): CacheEntry? {
        val entry = entries[hostname] ?: return null
        return if (!entry.shouldRefresh() || HttpDnsCache.canUseExpired()) entry else null
    }

    fun put(hostname: String, ipAddress: String) {
        entries[hostname] = CacheEntry(hostname, ipAddress)
    }

    fun clear() = entries.clear()

    companion object {
        private val INSTANCE = DnsCache()

        fun instance(): DnsCache = INSTANCE
    }
}
