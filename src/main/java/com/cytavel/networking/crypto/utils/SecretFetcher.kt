/*
 * Requests a fresh secret from secretUrl over a blocking HttpURLConnection outside OkHttp;
 * CryptoManager.refreshIfNeeded calls it on a background thread. The body is the same signed,
 * encrypted fingerprint JSON that intercept sends, plus "refresh": true. The reply comes back
 * decrypted with crypto, and only server codes 611 and 612 surface as exceptions. Any other
 * failure is printed and yields an empty string, so callers test for empty text. Prefs is only
 * read here for the key version, and saving the new key is left to the caller.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprintHelper
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

internal class SecretFetcher(
    private val secretUrl: String,
    private val crypto: RequestCrypto,
    private val fingerprint: String,
    private val prefs: Prefs
) {

    @Throws(InvalidFingerprintByServerException::class, UseStaticCryptoException::class)
    fun fetchSecret(): String {
        val stringBuffer = StringBuilder()
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(secretUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            // Ten-second connect and read limits bound how long the calling background thread can
            // block.
            urlConnection.connectTimeout = 10000
            urlConnection.readTimeout = 10000
            urlConnection.useCaches = false
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            urlConnection.setRequestProperty("Accept", "application/json")
            // With a valid fingerprint cache, hello_token is sent both as a header and inside the
            // body.
            if (DeviceFingerprintHelper.hasValidCache()) {
                urlConnection.setRequestProperty("hello_token", DeviceFingerprintHelper.deviceToken)
            }
            var body = JSONObject()
                .put("fingerprint", fingerprint)
                .put("refresh", true)
                .put("key-version", prefs.secretVersion)
                .toString()
            if (DeviceFingerprintHelper.hasValidCache()) {
                body = JSONObject()
                    .put("fingerprint", fingerprint)
                    .put("hello_token", DeviceFingerprintHelper.deviceToken)
                    .put("refresh", true)
                    .put("key-version", prefs.secretVersion)
                    .toString()
            }
            // Signature headers cover the plaintext JSON, while the written body is its encrypted
            // form.
            for (entry in crypto.signRequest(body).entries) {
                urlConnection.setRequestProperty(entry.key, entry.value)
            }
            val wr = DataOutputStream(urlConnection.outputStream)
            // writeBytes writes only the low byte of each char, so this relies on the output of
            // crypto.encrypt being single-byte text.
            wr.writeBytes(crypto.encrypt(body))
            wr.flush()
            wr.close()
            // Reading responseCode sends the request, and 611 and 612 are checked before
            // inputStream, which throws for error statuses.
            val code = urlConnection.responseCode
            if (code == 611) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (code == 612) {
                throw UseStaticCryptoException("use static crypto by server")
            }
            val inputStream = urlConnection.inputStream
            val inputStreamReader = InputStreamReader(inputStream)
            val reader = BufferedReader(inputStreamReader)
            // Each line is stored with a trailing '\r', so a one-line reply "abc" becomes "abc\r"
            // before it is decrypted.
            while (true) {
                val line = reader.readLine() ?: break
                stringBuffer.append(line)
                stringBuffer.append('\r')
            }
            reader.close()
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            // The two server-code exceptions thrown above land here and are rethrown as new
            // instances; every other error falls through, and the method goes on with whatever
            // text was read, often none.
            when (e) {
                is InvalidFingerprintByServerException -> {
                    throw InvalidFingerprintByServerException("invalid fingerprint by server")
                }
                is UseStaticCryptoException -> {
                    throw UseStaticCryptoException("use static crypto by server")
                }
            }
        } finally {
            urlConnection?.disconnect()
        }
        // Both an empty read and a decrypt failure end as an empty string.
        return if (!TextUtils.isEmpty(stringBuffer)) {
            try {
                crypto.decrypt(stringBuffer.toString())
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                ""
            }
        } else {
            stringBuffer.toString()
        }
    }

}
