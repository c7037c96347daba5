/*
 * Provides helpers for making random key strings, RSA encryption with a Base64 X.509 public key,
 * AES-CBC encryption keyed by a string, and reading a whole file into memory. randomString(16)
 * produces a key of the length encryptAes needs, and encryptRsa takes any string as its input. The
 * encrypt and file methods catch their own errors, log them, and return an empty string or null
 * instead of throwing.
 */
package com.cytavel.facebundle.crypto

import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.math.roundToInt

object CryptoUtils2 {

    /**
     * Decodes the Base64 text into X.509 SubjectPublicKeyInfo bytes and builds an RSA key from
     * them; any decode or parse error is logged and yields null.
     */
    private fun toPublicKey(publicKeyStr: String): PublicKey? {
        var publicKey: PublicKey? = null
        try {
            val buffer = Base64.decode(publicKeyStr, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            val keySpec = X509EncodedKeySpec(buffer)
            publicKey = keyFactory.generatePublic(keySpec)
        } catch (e: Throwable) {
            Log.i("xxxx", "loadPublicKey error is ${e.message}")
        }
        return publicKey
    }

    public fun randomString(stringLength: Int = 16) : String {
        val rand = SecureRandom()
        val randStr = StringBuffer()
        var tempStr: String
        // A length of zero or less skips the loop and returns an empty string.
        if (stringLength > 0) {
            var num = 0
            do {
                num++
                var tempNum = rand.nextInt(3)
                when (tempNum) {
                    // nextDouble() is in [0, 1), so c lies in [65, 90) and rounds to 65..90, that
                    // is 'A'..'Z'; the two end letters come up half as often as the others.
                    0 -> { val c = rand.nextDouble() * 25 + 65.0  // 大写字母
                            tempStr = c.roundToInt().toChar().toString()
                            randStr.append(tempStr)
                    }
                    // Same scheme as above: c lies in [97, 122) and rounds to 'a'..'z'.
                    1 -> { val c =  rand.nextDouble() * 25 + 97.0  // 小写字母
                            tempStr = c.roundToInt().toChar().toString()
                            randStr.append(tempStr)
                    }
                    2 -> { // 数字
                            val tn = rand.nextInt(10)
                            randStr.append("$tn")
                    }
                }
            } while (num < stringLength)
        }
        return randStr.toString()
    }

    public fun encryptRsa(text: String, key: String?) : String {
        try {
            val publicKey = key
            // A null or empty key returns the text unchanged and unencrypted.
            if (publicKey.isNullOrEmpty()) {
                return text
            } else {
                // PKCS#1 v1.5 padding limits the input to the key's byte length minus 11, for
                // example 245 bytes for a 2048-bit key; longer text throws and an empty string is
                // returned.
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(publicKey))
                val bytes = text.toByteArray()
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into longer output.
                return Base64.encodeToString(cipher.doFinal(bytes), 0)
            }
        } catch (e: Throwable) {
            Log.i("xxxx", "encryptRSA error is ${e.javaClass.name}")
            Log.i("xxxx", "encryptRSA error is ${e.message}")
            return ""
        }
    }

    public fun encryptAes(byteContent: ByteArray, aesKey: String): String {
        try {
            // The string's bytes serve as both key and IV, so it must encode to exactly 16 bytes,
            // as a randomString(16) result does; other lengths throw and give an empty string.
            val key = SecretKeySpec(aesKey.toByteArray(),"AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(aesKey.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            val result: ByteArray = cipher.doFinal(byteContent)
            return Base64.encodeToString(result, 0)
        } catch (e: Exception) {
            Log.i("xxxx,", "encrypt error ${e.message}")
            e.printStackTrace()
        }
        return ""
    }

    public fun readFileBytes(file: File) : ByteArray? {
        try {
            // A missing file returns null, as does any read error caught below.
            if (!file.exists()) {
                return null
            }
            val inStream = FileInputStream(file)
            val byteArrayOutputStream = ByteArrayOutputStream()
            var readLenght = 0
            val buffer = ByteArray(1024)
            // Reads 1024-byte chunks until read returns -1 at end of file.
            readLenght = inStream.read(buffer)
            while (readLenght >= 0) {
                byteArrayOutputStream.write(buffer, 0, readLenght)
                readLenght = inStream.read(buffer)
            }
            inStream.close()
            return byteArrayOutputStream.toByteArray()
        } catch (e: Throwable) {
            Log.i("xxxx", "fileBase64String() error is ${e.message}")
        }
        return null
    }
}
