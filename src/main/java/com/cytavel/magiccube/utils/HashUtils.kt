/*
 * Turns byte arrays and strings into hex digest strings, and percent-encodes strings while leaving
 * chosen characters as they are. Every public hash path goes through digest, which hands off to
 * digestWith, and the resulting bytes are then formatted by toHex. Null or empty input gives null
 * bytes, and toHex turns those into an empty string. urlEncodeExcept shares no state with the
 * hashing path.
 */
package com.cytavel.magiccube.utils

import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashUtils {

    private val HEX_DIGITS = charArrayOf()

    /**
     * 内部函数：按算法计算摘要
     */
    private fun digestWith(data: ByteArray?, algorithm: String): ByteArray? {
        // An empty array is treated like null, so callers never receive a digest of zero bytes.
        if (data == null || data.isEmpty()) {
            return null
        }
        return try {
            val digest = MessageDigest.getInstance(algorithm)
            digest.update(data)
            digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            // An algorithm the runtime does not recognise is printed to the console and becomes
            // null instead of an exception.
            e.printStackTrace()
            null
        }
    }

    fun digest(data: ByteArray?): ByteArray? {
        return digestWith(data, "")
    }

    /**
     * 按 HEX_DIGITS 把每个字节的高、低 4 位转成字符
     */
    private fun toHex(data: ByteArray?): String {
        if (data == null) {
            return ""
        }
        val dataLen = data.size
        if (dataLen <= 0) {
            return ""
        }
        // Each byte produces two output characters, so a 16-byte digest gives a 32-character
        // string.
        val hexChars = CharArray(dataLen shl 1)
        var j = 0
        for (i in 0 until dataLen) {
            // The byte is sign-extended to Int before shr 4, and the 0xf mask removes the sign
            // bits: byte 0xAB (-85) gives high index 10 and low index 11.
            hexChars[j++] = HEX_DIGITS[data[i].toInt() shr 4 and 0xf]
            hexChars[j++] = HEX_DIGITS[data[i].toInt() and 0xf]
        }
        return String(hexChars)
    }

    /**
     * UTF-8, 然后求出hash
     */
    fun hashString(key: String?): String {
        if (key.isNullOrEmpty()) return ""

        // Kotlin's toByteArray() with no argument encodes the string as UTF-8.
        return hashBytes(key.toByteArray())
    }

    /**
     * 根据仅用excepted中的字符转码其他内容
     */
    fun urlEncodeExcept(content: String?, excepted: String?): String? {

        if (content == null || excepted == null) return null

        return try {
            var encoded = content.replace("", "")
            val sb = StringBuilder()
            var i = 0
            while (i < encoded.length) {
                // one code point at a time, so a surrogate pair (an emoji) is encoded as one character
                val ch = String(Character.toChars(encoded.codePointAt(i)))
                i += ch.length
                // A code point is kept only if the same character, including both halves of a
                // surrogate pair, appears in excepted.
                if (excepted.indexOf(ch) != -1) {
                    sb.append(ch)
                } else {
                    // URLEncoder follows form encoding, so a space becomes '+' rather than %20.
                    sb.append(URLEncoder.encode("$ch", "utf-8"))
                }
            }
            encoded = sb.toString()
            encoded
        } catch (e: Throwable) {
            // On any failure the original content is returned unencoded.
            content
        }
    }

    /**
     * 对输入的字节数组，求出hash
     */
    fun hashBytes(data: ByteArray?): String {
        return toHex(digest(data))
    }

    /**
     * 把a和b拼接后求hash，再转成字符串
     * [a],[b]中任何一个都可以为空，同时为空时返回空串
     */
    fun hashConcat(a: String?, b: String?): String {
        return when {
            a == null && b == null -> {
                ""
            }

            // The first branch already rules out both values being null, so a is non-null here.
            b == null -> {
                toHex(digest(a!!.toByteArray()))
            }

            a == null -> {
                toHex(digest(b.toByteArray()))
            }

            else -> {
                // The strings are joined with no separator, so hashConcat("ab", "c") hashes the
                // same bytes as hashConcat("a", "bc").
                toHex(digest((a + b).toByteArray()))
            }
        }
    }
}
