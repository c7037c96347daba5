/*
 * Encrypts and decrypts request text with AES/CBC/PKCS5Padding and wraps the ciphertext in Base64;
 * signs strings through a RequestSigner built from the same AssetManager. The AES key is fetched
 * from l on every call, with a mask picked by isRelease, and encrypt and decrypt choose the same
 * mask for the same isRelease. decrypt, encrypt and sign catch exceptions and return an empty
 * string rather than throwing, so callers cannot tell a failure from empty output.
 */
package com.cytavel.library.encrypt

import android.content.res.AssetManager
import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * 请求加解密、签名
 */

class RequestCrypto @JvmOverloads constructor(assetManager: AssetManager, private val isRelease: Boolean = false) {

    /**
     * Created with the constructor, so every sign call reuses this signer and its AssetManager.
     */
    private val sign = RequestSigner(assetManager)

    /**
     * 解密
     *
     * @param data 密文
     * @param key 密钥
     * @return 明文
     */
    private fun decodeAES(data: ByteArray, key: String): ByteArray {
        // The key bytes serve as both AES key and IV. Only the two caught exceptions are handled
        // here; bad padding or a wrong IV length propagates to decrypt's catch.
        try {
            val skeySpec = SecretKeySpec(key.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(key.toByteArray()))
            return cipher.doFinal(data)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return "".toByteArray()
    }

    private fun genAES(data: String, key: String): ByteArray {
        try {
            val skeySpec = SecretKeySpec(key.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(key.toByteArray()))
            return cipher.doFinal(data.toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return "".toByteArray()
    }

    fun decrypt(src: String): String {
        try {
            // Input must be Base64; malformed text throws and ends in the empty-string return.
            val decode = Base64.decode(src, Base64.DEFAULT)
            // Builds, for example, mask 1 when isRelease is false and mask 0 when it is true,
            // matching encrypt.
            val mask = if (!isRelease) 1 else 0
            val key = l.removeKeyMask("".toByteArray(), mask)
            return String(decodeAES(decode, String(key)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 加密
     *
     * @param src 加密前明文
     * @return 加密后密文（base64）
     */
    fun encrypt(src: String): String {
        try {
            val mask = if (isRelease) 0 else 1
            val key = l.applyKeyMask("".toByteArray(), mask)
            val byteArray = genAES(src, String(key))
            return Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * A failed HMAC yields no bytes, so the hex result is empty.
     */
    fun sign(string: String): String {
        try {
            return sign.sign(string)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun sign(jsonObj: JSONObject) = sign(jsonObj.toString())

    /**
     * The signature covers the body, timestamp and nonce in that order: body "abc", timestamp 42
     * and nonce "n" sign "abc42n". A fresh random UUID makes each call's signature different.
     */
    fun signRequest(string: String): Map<String, String> {
        val timestamp = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        val map = HashMap<String, String>()
        map["chaos"] = "true"
        map["timestamp"] = timestamp.toString()
        map["nonce"] = uuid
        map["signature"] = sign(string + timestamp + uuid)
        return map
    }
}
