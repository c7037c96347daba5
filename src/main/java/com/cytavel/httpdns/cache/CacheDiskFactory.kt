package com.cytavel.httpdns.cache

import android.content.Context
import com.blankj.utilcode.util.Utils

/** The disk store of the DNS cache: the app's preferences file "httpdns_cache", one entry a host. */
object CacheDiskFactory {

    fun diskHelper(): DiskCacheHelper? {
        val context = try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        } ?: return null
        val prefs = context.getSharedPreferences("httpdns_cache", Context.MODE_PRIVATE)
        return object : DiskCacheHelper {
            override fun load(): Map<String, CacheEntry> =
                prefs.all.mapNotNull { (host, json) ->
                    runCatching { host to CacheEntry.fromJson(json as String) }.getOrNull()
                }.toMap()

            override fun save(entry: CacheEntry) {
                prefs.edit().putString(entry.hostname, entry.toJson()).apply()
            }

            override fun clear() {
                prefs.edit().clear().apply()
            }
        }
    }
}
