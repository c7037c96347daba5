package com.cytavel.ads.utils

import java.security.MessageDigest

/** Hex digests of device ids for ad requests; an empty input gives an empty string. */
object EncryptUtils {
    fun encryptMD5ToString(data: String?): String = digest("MD5", data)

    fun encryptSHA1ToString(data: String?): String = digest("SHA-1", data)

    private fun digest(algorithm: String, data: String?): String {
        if (data.isNullOrEmpty()) return ""
        return MessageDigest.getInstance(algorithm).digest(data.toByteArray())
            .joinToString("") { "%02X".format(it) }
    }
}
