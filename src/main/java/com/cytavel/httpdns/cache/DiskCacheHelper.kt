package com.cytavel.httpdns.cache

/** Where CacheHashMap keeps its entries between runs. */
interface DiskCacheHelper {
    fun load(): Map<String, CacheEntry>
    fun save(entry: CacheEntry)
    fun clear()
}

/** Keeps the entries for this run only. */
class InMemoryDiskHelper : DiskCacheHelper {
    private val entries = HashMap<String, CacheEntry>()

    override fun load(): Map<String, CacheEntry> = HashMap(entries)

    override fun save(entry: CacheEntry) {
        entries[entry.hostname] = entry
    }

    override fun clear() = entries.clear()
}
