/*
 * Gets a per-device secret key, caches it, and uses it to encrypt outgoing request bodies and
 * decrypt response bodies for an OkHttp interceptor. When Prefs holds a key, intercept returns it;
 * otherwise it posts the device fingerprint through the interceptor chain and saves the returned
 * key, hash, expiry and version. refreshIfNeeded does the same save on a background thread through
 * SecretFetcher. encryptRequest and decryptResponse use that plaintext key, and the two error
 * builders turn a failure into a local HTTP 200 JSON reply. Prefs holds the key only in
 * crypto-encrypted form, so both writers encrypt it and intercept decrypts it on read.
 */
package com.cytavel.networking.crypto.utils

import okhttp3.MediaType.Companion.toMediaType
import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.DeviceFingerprintHelper
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class CryptoManager(
    context: Application,
    private val secretUrl: String,
    private val crypto: RequestCrypto
) {

    /**
     * Holds the encrypted secret, fingerprint hash, expiry in seconds and key version; the same
     * instance is handed to fetcher, so foreground and background paths read and write one store.
     */
    val prefs: Prefs
    val fetcher: SecretFetcher
    /**
     * Set only by a background refresh that gets HTTP 611; the accessors are synchronized because
     * that write happens on an AsyncTask thread, and nothing in this class resets it.
     */
    @get:Synchronized
    @set:Synchronized
    var fingerprintInvalid: Boolean = false

    /**
     * Set only by a background refresh that gets HTTP 612.
     */
    @get:Synchronized
    @set:Synchronized
    var staticCryptoUsed: Boolean = false


    /**
     * Read once in init; intercept rejects it when its fingerprint string is empty.
     */
    private var fingerprint: Fingerprint

    @Throws(
        InvalidFingerprintException::class,
        InvalidSecretException::class,
        InvalidFingerprintByServerException::class,
        UseStaticCryptoException::class,
        IOException::class
    )
    /**
     * Returns the plaintext secret key, either from Prefs or from a fresh server exchange made
     * through chain, throwing on an empty fingerprint, on server codes 611 or 612, or on any
     * unusable reply.
     */
    fun intercept(chain: Interceptor.Chain): String {
        val secret = prefs.secret
        // The stored value is the crypto-encrypted key, so a hit only needs a decrypt and makes no
        // network call.
        if (!TextUtils.isEmpty(secret)) {
            return crypto.decrypt(secret)
        } else {
            val fingerprint = fingerprint
            if (TextUtils.isEmpty(fingerprint.fingerprint)) {
                throw InvalidFingerprintException("get invalid fingerprint from sdk")
            }
            val secretVersion = prefs.secretVersion
            var body = JSONObject()
                .put("fingerprint", fingerprint.fingerprint)
                .put("key-version", secretVersion)
                .toString()
            // With a valid fingerprint cache the body also carries hello_token; otherwise it has
            // only fingerprint and key-version.
            if (DeviceFingerprintHelper.hasValidCache()) {
                body = JSONObject()
                    .put("fingerprint", fingerprint.fingerprint)
                    .put("hello_token", DeviceFingerprintHelper.deviceToken)
                    .put("key-version", secretVersion)
                    .toString()
            }
            val builder = Request.Builder().url(secretUrl)
            // Signature headers are computed over the plaintext JSON, while the posted body is its
            // encrypted form.
            for (entry in crypto.signRequest(body).entries) {
                builder.header(entry.key, entry.value)
            }
            val request = builder
                .post(RequestBody.create(JSON_MEDIA_TYPE, crypto.encrypt(body)))
                .build()
            // The secret request goes through the caller's chain, so the rest of the chain handles
            // it in place of the original request.
            val response = chain.proceed(request)
            val code = response.code
            // The response is closed before throwing so its connection is released.
            if (code == 611) {
                response.close()
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            } else if (code == 612) {
                response.close()
                throw UseStaticCryptoException("use static crypto by server")
            }
            // The body is read only once here, and the null check then confirms that a body
            // existed and yielded non-empty text.
            var result = response.body?.string()
            if (response.body != null && !TextUtils.isEmpty(result)) {
                result = crypto.decrypt(result!!)
                val json = JSONObject(result)
                // A missing field inside the try becomes InvalidSecretException; for example
                // {"code":0,"data":{"key":"k"}} fails at the fingerprint-hash lookup and is
                // rethrown that way.
                if (json.getInt("code") == 0) {
                    try {
                        val data = json.getJSONObject("data")
                        val secretKey = data.getString("key")
                        val fingerprintHash = data.getString("fingerprint-hash")
                        // If the server omits expired, the expiry already stored is kept.
                        val expired = if (data.has("expired")) data.getLong("expired") else prefs.secretExpired
                        val keyVersion = data.getString("key-version")
                        // All four values go into one editor commit, and the key is encrypted
                        // before storing to match the decrypt at the top of this method.
                        prefs.edit()
                            .putSecret(crypto.encrypt(secretKey))
                            .putFingerprintHash(fingerprintHash)
                            .putSecretExpired(expired)
                            .putSecretVersion(keyVersion)
                            .commit2()
                        return secretKey
                    } catch (e: Exception) {
                        throw InvalidSecretException("get invalid secret from server")
                    }
                } else {
                    throw InvalidSecretException("get invalid secret from server")
                }
            } else {
                throw InvalidSecretException("get invalid secret from server")
            }

        }
    }

    /**
     * Registers itself as the companion instance, then builds Prefs and reads the fingerprint;
     * fetcher gets the same Prefs and the fingerprint string read here.
     */
    init {
        Companion.instance = this
        prefs = Prefs(context)
        fingerprint = DeviceFingerprint.getFingerprint(context)
        fetcher = SecretFetcher(secretUrl, crypto, fingerprint.fingerprint, prefs)
    }

    /**
     * Takes the plaintext body from the request's String tag, not from its RequestBody, so every
     * request must be tagged with its JSON or the cast fails. The plaintext is signed, the
     * AES-encrypted text is posted, and the fingerprint-hash and key-version headers come from
     * Prefs.
     */
    fun encryptRequest(request: Request, secret: String): Request {
        val body = request.tag(String::class.java) as String

        val bodyStr = AesCrypto.encrypt(body, secret)

        val fingerPrintHash = prefs.fingerprintHash
        val keyVersion = prefs.secretVersion
        val builder = request.newBuilder()
        for (entry in crypto.signRequest(body).entries) {
            builder.header(entry.key, entry.value)
        }
        return builder.header("fingerprint-hash", fingerPrintHash)
            .header("key-version", keyVersion)
            .post(RequestBody.create(CryptoManager.JSON_MEDIA_TYPE, bodyStr))
            .build()
        }

        /**
         * Builds a reply without any network call: HTTP 200 with {"code":-10010,"msg":...}, so
         * callers read the failure from the body; msg becomes "unknow error" when the exception
         * has no message, and inner_start_time holds the build time in milliseconds.
         */
        fun buildErrorResponse(chain: Interceptor.Chain, e: Exception): Response {
            val request = chain.request()
            val responseEndTime = System.currentTimeMillis()
            val errorMsg = if (TextUtils.isEmpty(e.message)) "unknow error" else "${e.message}"
            val resultObject = JSONObject()
            resultObject.put("code", -10010)
            resultObject.put("msg", errorMsg)
            return Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", responseEndTime.toString())
                .body(ResponseBody.create(CryptoManager.JSON_MEDIA_TYPE, resultObject.toString()))
                .request(request)
                .message(errorMsg)
                .code(200)
                .build()
        }

        /**
         * Reads the whole body once and replaces it with its AES decryption under secret, keeping
         * status and headers while the body's type is set to JSON.
         */
        @Throws(IOException::class)
        fun decryptResponse(response: Response, secret: String): Response {
            val content = response.body?.string()
            val body = AesCrypto.decrypt(content!!, secret)
            val newBody = response.newBuilder()
                .body(ResponseBody.create(CryptoManager.JSON_MEDIA_TYPE, body))
                .build()
            return newBody
        }

        /**
         * Matches buildErrorResponse except for code -10011, which lets callers tell the two
         * failure kinds apart.
         */
        fun buildFallbackErrorResponse(chain: Interceptor.Chain, e: Exception): Response {
            val request = chain.request()
            val responseEndTime = System.currentTimeMillis()
            val errorMsg = if (TextUtils.isEmpty(e.message)) "unknow error" else "${e.message}"
            val resultObject = JSONObject()
            resultObject.put("code", -10011)
            resultObject.put("msg", errorMsg)
            return Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", responseEndTime.toString())
                .body(ResponseBody.create(CryptoManager.JSON_MEDIA_TYPE, resultObject.toString()))
                .request(request)
                .message(errorMsg)
                .code(200)
                .build()
        }


        // Refreshes the secret in the background when it expires within 12 hours (expiry is in seconds).
        fun refreshIfNeeded() {
            // For example, a stored expiry of 1,000,000 s with a current time of 960,000 s leaves
            // 40,000, which is below 43,200, so a refresh starts; an expiry already past gives a
            // negative gap and also refreshes.
            if (prefs.secretExpired - System.currentTimeMillis() / 1000 < 12 * 3600L) {
                AsyncTask.execute {
                    val result: String?
                    try {
                        // fetchSecret returns decrypted JSON or an empty string; only 611 and 612
                        // arrive as exceptions, and each sets its flag.
                        result = fetcher.fetchSecret()
                    } catch (e: InvalidFingerprintByServerException) {
                        fingerprintInvalid = true
                        return@execute
                    } catch (e: UseStaticCryptoException) {
                        staticCryptoUsed = true
                        return@execute
                    }

                    // An empty result leaves the stored secret unchanged. Unlike intercept,
                    // expired is required here, so a reply without it is printed and nothing is
                    // saved.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            val json = JSONObject(result)
                            if (json.getInt("code") != 0) {
                                return@execute
                            }
                            val data = json.getJSONObject("data")
                            val secretKey = data.getString("key")
                            val fingerprintHash = data.getString("fingerprint-hash")
                            val expired = data.getLong("expired")
                            val keyVersion = data.getString("key-version")
                            prefs.edit()
                                .putSecret(crypto.encrypt(secretKey))
                                .putFingerprintHash(fingerprintHash)
                                .putSecretExpired(expired)
                                .putSecretVersion(keyVersion)
                                .commit2()
                        } catch (e: Throwable) {
                            (e as java.lang.Throwable).printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * After this the stored secret is empty, so the next intercept fetches a new key through
         * the chain.
         */
        fun clearSecret() {
            prefs.setSecret("")
        }

        companion object {
            /**
             * Assigned in init to the most recently built manager and not read anywhere in this
             * class.
             */
            private var instance: CryptoManager? = null
            private val JSON_MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()

        }

    }
