package com.cytavel.vehicle.ui.utils

import com.bumptech.glide.load.Key
import com.bumptech.glide.util.Util
import java.security.MessageDigest

/**
 * The file name Glide's disk cache stores a key under: the SHA-256 of the key, in hex.
 */
class SafeKeyGenerator {
    fun getSafeKey(key: Key): String {
        val digest = MessageDigest.getInstance("SHA-256")
        key.updateDiskCacheKey(digest)
        return Util.sha256BytesToHex(digest.digest())
    }
}
