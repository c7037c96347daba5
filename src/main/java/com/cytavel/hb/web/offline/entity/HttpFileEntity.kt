/*
 * Holds a fetched file's bytes with its URL, content type and whether it came from cache.
 */
package com.cytavel.hb.web.offline.entity

data class HttpFileEntity(
    val url: String,
     val contentType: String,
     val data: ByteArray,
    val fromCache: Boolean
) {
    /**
     * Equality compares url, contentType and fromCache but ignores the data bytes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HttpFileEntity

        if (url != other.url) return false
        if (contentType != other.contentType) return false
        return fromCache == other.fromCache
    }

    /**
     * Hashes only url and contentType, so objects that are equal under equals always hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + contentType.hashCode()
        return result
    }
}
