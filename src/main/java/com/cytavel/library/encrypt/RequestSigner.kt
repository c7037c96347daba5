/*
 * Produces a lowercase hex HMAC-SHA1 of a string, asking l.deriveKey for the key with the held
 * AssetManager on every call.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 请求签名
 */

class RequestSigner(private val assetManager: AssetManager) {

    /**
     * Each byte becomes two hex characters: -1 masks to 255 and gives "ff", 10 gives "a" and is
     * padded to "0a". A 20-byte SHA-1 MAC gives 40 characters.
     */
    private fun toHex(bs: ByteArray): String {
        val builder = StringBuilder()
        for (b in bs) {
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length < 2) {
                builder.append(0)
            }
            builder.append(hex)
        }
        return builder.toString()
    }

    /**
     * On either caught exception this falls back to the bytes of an empty string.
     */
    private fun hmacSha1(data: String, key: String): ByteArray {
        try {
            val keySecret = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(keySecret)
            return mac.doFinal(data.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return "".toByteArray()
    }

    /**
     * The derived key bytes are turned into a String with the default charset before use as the
     * MAC key.
     */
    fun sign(string: String): String {
        val key = l.deriveKey("".toByteArray(), assetManager)
        val bytes = hmacSha1(string, String(key))
        return toHex(bytes)
    }
}
