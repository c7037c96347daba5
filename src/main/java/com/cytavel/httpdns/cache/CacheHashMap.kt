/*
 * Keeps DNS cache entries in a concurrent map that mirrors writes to a disk helper. Construction
 * takes the helper from CacheDiskFactory, or an in-memory one when none is given, and loads its
 * saved entries into the map. After loading, each put also saves the value, and clear empties both
 * the map and the helper.
 */
package com.cytavel.httpdns.cache

import java.util.concurrent.ConcurrentHashMap

class CacheHashMap : ConcurrentHashMap<String, CacheEntry>() {

    //持久化帮助
    //save and persistent
    private var diskHelper: DiskCacheHelper

    //是否从磁盘读取
    private var registryFromDisk: Boolean = false


    init {
        diskHelper = CacheDiskFactory.diskHelper() ?: InMemoryDiskHelper()
        // Set before loading so that put does not save back the entries it is just reading from
        // disk.
        registryFromDisk = true
        dispatchDisk()
    }//constructor end

    private fun dispatchDisk() {
        try {
            //load
            val loadData = diskHelper.load()

            //releaseData into our map
            for (entry in loadData.entries) {
                put(entry.key, entry.value)
            }//for end

            //finished
            registryFromDisk = false


        } catch (e: Exception) {
            e.printStackTrace()
        }//try end
    }//dispatchDisk end

    override fun clear() {
        super.clear()
        diskHelper.clear()
    }//clear end

    /**
     * This and the following overrides only delegate to ConcurrentHashMap.
     */
    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }//containsKey end

    override fun containsValue(value: CacheEntry): Boolean {
        return super.containsValue(value)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, CacheEntry>>
        get() = super.entries

    override val keys: KeySetView<String, CacheEntry>
        get() = super.keys


    override operator fun get(key: String): CacheEntry? {
        return super.get(key)
    }//get end

    override fun getOrDefault(key: String, defaultValue: CacheEntry): CacheEntry {
        return super.getOrDefault(key, defaultValue)
    }

    override val size: Int
        get() = super.size

    override val values: MutableCollection<CacheEntry>
        get() = super.values

    override fun put(key: String, value: CacheEntry): CacheEntry? {
        //store into our concurrent hash map
        val oldValue = super.put(key, value)

        //persistent it
        if (!registryFromDisk && this[key] != null) {
            diskHelper.save(value)
        }//if end

        return oldValue
    }//put end

    /**
     * Removal affects only the map and, unlike clear, does not call the disk helper.
     */
    override fun remove(key: String): CacheEntry? {
        return super.remove(key)
    }//remove end

    override fun remove(key: String, value: CacheEntry): Boolean {
        return super.remove(key, value)
    }

}//class end
