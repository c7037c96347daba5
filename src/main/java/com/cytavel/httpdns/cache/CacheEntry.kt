package com.cytavel.httpdns.cache

import org.json.JSONObject

/** A host's resolved address and when it was resolved. */
class CacheEntry(val hostname: String, val ipAddress: String, val time: Long = System.currentTimeMillis()) {

    /** Older than the host's cache time (HttpDnsCache): a fresh lookup is due. */
    fun shouldRefresh(): Boolean = System.currentTimeMillis() - time > HttpDnsCache.cacheTime(hostname)

    fun toJson(): String = JSONObject().put("hostname", hostname).put("ipAddress", ipAddress).put("time", time).toString()

    override fun toString(): String = "$hostname -> $ipAddress"

    companion object {
        fun fromJson(json: String): CacheEntry = JSONObject(json).let {
            CacheEntry(it.getString("hostname"), it.getString("ipAddress"), it.getLong("time"))
        }
    }
}
