/*
 * Refreshes the secret outside the OkHttp chain with a blocking HttpURLConnection POST to the
 * secret URL, sending the fingerprint, a refresh flag and the stored key version. The crypto
 * object signs the JSON payload into headers and encrypts it for the body, and the reply is
 * decrypted back to a JSON string. Server status 611 and 612 surface as dedicated exceptions,
 * while any other failure yields an empty string.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class SecretChecker(val secretUrl: String, val crypto: RequestCrypto, private val fingerprint: String, val prefs: Prefs) {

    @Throws(InvalidFingerprintByServerException::class, UseStaticCryptoException::class)
    fun requestSecret(): String {
        var urlConnection: HttpURLConnection? = null
        val result = StringBuilder()
        try {
            val url = URL(secretUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            // 发起请求 并转换为输出字符串
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            urlConnection.connectTimeout = 10000
            urlConnection.readTimeout = 10000
            urlConnection.useCaches = false
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            urlConnection.setRequestProperty("Accept", "application/json")
            val param = JSONObject().put(SecretHelper.KEY_FINGERPRINT, fingerprint)
                .put(SecretHelper.KEY_SECRET_REFRESH, true)
                .put(SecretHelper.KEY_VERSION, prefs.secretVersion)
                .toString()
            crypto.signRequest(param).forEach {
                urlConnection.setRequestProperty(it.key, it.value)
            }
            val wr = DataOutputStream(urlConnection.outputStream)
            val content = crypto.encrypt(param)
            wr.writeBytes(content)
            wr.flush()
            wr.close()
            // 611 and 612 are checked before the body is read, because reading the input stream of
            // an error status would throw instead.
            val code = urlConnection.responseCode
            if (code == 611) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (code == 612) {
                throw UseStaticCryptoException("use static crypto by server")
            }
            val inputStream = urlConnection.inputStream
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            while (true) {
                val temp = bufferedReader.readLine() ?: break
                // readLine strips line endings, so each line is rejoined with a carriage return
                // before decryption.
                result.append(temp).append("\r")
            }
            bufferedReader.close()
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            // The catch-all swallows network and I/O errors and leaves result empty; only the two
            // server signals are rethrown, as fresh instances.
            if (e is InvalidFingerprintByServerException) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (e is UseStaticCryptoException) {
                throw UseStaticCryptoException("use static crypto by server")
            }
        } finally {
            urlConnection?.disconnect()
        }
        // An empty result returns an empty string, and a decryption failure also returns an empty
        // string, so callers need only test for emptiness.
        if (!TextUtils.isEmpty(result)) {
            try{
                return crypto.decrypt(result.toString())
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                return ""
            }
        }
        return result.toString()
    }
}
