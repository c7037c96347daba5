package com.cytavel.hb.web.offline.cache

/**
 * The files of one offline package version that pages have read, kept in memory by their path in
 * the package, so the next request for them is served without reading the disk.
 */
interface OfflineCache {
    fun get(path: String): ByteArray?

    fun put(path: String, data: ByteArray)

    /** The bytes it holds. */
    fun size(): Int
}
