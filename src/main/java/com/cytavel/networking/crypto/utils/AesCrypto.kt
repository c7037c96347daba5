/*
 * Encrypts and decrypts strings for request and response bodies with AES in CBC mode and PKCS5
 * padding. The password bytes serve as both the key and the IV, and ciphertext travels as
 * unwrapped Base64. Both directions swallow every exception and return an empty string instead.
 */
package com.cytavel.networking.crypto.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCrypto {
    companion object {
        /**
         * 加密方法
         */
        fun encrypt(content: String, password: String): String {
            try {
                // CBC needs a 16-byte IV, and the same bytes also form the key, so the password
                // must encode to exactly 16 bytes; any other length fails at init and yields an
                // empty string.
                val keyBytes = password.toByteArray()
                val keySpec = SecretKeySpec(keyBytes, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val byteContent = content.toByteArray(charset("utf-8"))
                // make iv
                val iv = IvParameterSpec(password.toByteArray())
                // init
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
                val result = cipher.doFinal(byteContent)
                return Base64.encodeToString(result, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * 解密方法
         */
        fun decrypt(content: String, password: String): String {
            try {
                val keyBytes = password.toByteArray()
                val keySpec = SecretKeySpec(keyBytes, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val byteContent = Base64.decode(content, Base64.NO_WRAP)
                // make iv
                val iv = IvParameterSpec(password.toByteArray())
                // init
                cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
                val result = cipher.doFinal(byteContent)
                // Output is read back as UTF-8, matching how encrypt encoded the plaintext.
                return String(result, charset("utf-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
    }
}
