package com.cytavel.versionupdate.utils

import java.security.MessageDigest

/**
 * MD5 of a text, as 32 lower-case hex digits (the cache key of a download).
 */
object MD5Utils {
    @JvmStatic
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
