/*
 * Supplies the per-device secret for AES body encryption in OkHttp interceptors. fetchSecret
 * returns the cached secret or negotiates one through the current chain, and checkSecretIsExpired
 * refreshes it in the background via SecretChecker when expiry is near. Both persist results
 * through Prefs, with the secret stored encrypted by RequestCrypto. encryptRequest and
 * decryptResponse apply AesCrypto with that secret, and the two invalid-response builders create
 * synthetic replies for failures.
 */
package com.cytavel.networking.crypto.utils

import okhttp3.MediaType.Companion.toMediaType
import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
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

class SecretHelper(context: Application, private val secretUrl: String, private val crypto: RequestCrypto) {

    init {
        // Each construction replaces the shared instance, so the most recently created helper is
        // the one reachable through the companion.
        instance = this
    }

    val prefs: Prefs = Prefs(context)

    var fp: Fingerprint = DeviceFingerprint.getFingerprint(context)
    /**
     * The checker captures the fingerprint string at construction; reassigning fp later does not
     * update it.
     */
    var secretChecker: SecretChecker = SecretChecker(secretUrl, crypto, fp.fingerprint, prefs)
    /**
     * 指纹在服务端信息无效
     */
    @get:Synchronized @set:Synchronized
    var isFingerprintMarkInvalidByServer = false
    /**
     * 强制切换到静态加密 异常
     */
    @get:Synchronized @set:Synchronized
    var isSwitchStaticCrypto = false

    companion object {
        var instance: SecretHelper? = null
            private set
        const val TAG = "secretdev"
        val mediaType: MediaType = "application/json; charset=UTF-8".toMediaType()
        /**
         * 秘钥剩余有效期（秒）低于该值时刷新
         */
        const val DURATION_SECRET_INVALID = 3600 * 12

        const val KEY_FINGERPRINT = "fingerprint"
        const val KEY_CODE = "code"
        const val KEY_MESSAGE = "msg"
        const val KEY_DATA = "data"
        const val KEY_SECRET = "key"
        const val KEY_FINGERPRINT_HASH = "fingerprint-hash"
        const val KEY_EXPIRED = "expired"
        const val KEY_VERSION = "key-version"
        const val KEY_SECRET_REFRESH = "refresh"
    }

    /**
     * 获取秘钥：优先使用本地缓存，否则向服务端请求并保存
     */
    @Throws(
        InvalidFingerprintException::class,
        InvalidSecretException::class,
        InvalidFingerprintByServerException::class,
        UseStaticCryptoException::class,
        IOException::class
    )
    fun fetchSecret(chain: Interceptor.Chain): String {
        // A cached secret is returned without checking its expiry; expiry is handled separately by
        // checkSecretIsExpired.
        val secret = prefs.secret
        if (!TextUtils.isEmpty(secret)) {
            return crypto.decrypt(secret)
        }
        if (TextUtils.isEmpty(fp.fingerprint)) {
            throw InvalidFingerprintException("get invalid fingerprint from sdk")
        }
        val secretVersion = prefs.secretVersion
        val param = JSONObject().put(KEY_FINGERPRINT, fp.fingerprint)
            .put(KEY_VERSION, secretVersion).toString()
        val request = Request.Builder().url(secretUrl)
        crypto.signRequest(param).forEach {
            request.header(it.key, it.value)
        }
        val requestBody = RequestBody.create(mediaType, crypto.encrypt(param))
        // The secret request goes through chain.proceed, so it passes through the remaining
        // interceptors of the current chain rather than a separate client.
        val response = chain.proceed(request.post(requestBody).build())
        if (response.code == 611) {
            response.close()
            throw InvalidFingerprintByServerException("invalid fingerprint by server")
        } else if (response.code == 612){
            response.close()
            throw UseStaticCryptoException("use static crypto by server")
        }
        val responseData = response.body?.string()
        if (response.body == null || TextUtils.isEmpty(responseData)) {
            throw InvalidSecretException("get invalid secret from server")
        }

        // The body is decrypted before parsing, and a non-zero code is treated as a rejected
        // secret.
        val json = crypto.decrypt(responseData!!)
        val jsonObject = JSONObject(json)
        if (jsonObject.getInt(KEY_CODE) != 0) {
            throw InvalidSecretException("get invalid secret from server")
        }
        try {
            val data = jsonObject.getJSONObject(KEY_DATA)
            val secretKey = data.getString(KEY_SECRET)
            val fhash = data.getString(KEY_FINGERPRINT_HASH)
            // When the reply omits an expiry, the previously stored one is kept. A first
            // negotiation without it therefore stores 0, and checkSecretIsExpired will refresh on
            // its next call.
            val expired = if (data.has(KEY_EXPIRED)) {
                data.getLong(KEY_EXPIRED)
            } else {
                prefs.secretExpired
            }
            val skey = data.getString(KEY_VERSION)
            prefs.edit()
                .putSecret(crypto.encrypt(secretKey))
                .putFingerprintHash(fhash)
                .putSecretExpired(expired)
                .putSecretVersion(skey)
                .commit2()
            return secretKey
        } catch (ex: Exception) {
            // Any missing or mistyped field in data is reported as an invalid secret.
            throw InvalidSecretException("get invalid secret from server")
        }
    }

    /**
     * 检查秘钥有效性
     */
    fun checkSecretIsExpired() {
        // Expiry is in epoch seconds, and a refresh starts when less than 12 hours remain. For
        // example, expired = now + 10000 gives 10000 < 43200, so a refresh starts; an unset expiry
        // of 0 always refreshes.
        if (prefs.secretExpired - (System.currentTimeMillis() / 1000) < DURATION_SECRET_INVALID) {
            // The request blocks, so it runs on AsyncTask's background executor and this method
            // returns without waiting.
            AsyncTask.execute {
                var result: String? = null
                try {
                    result = secretChecker.requestSecret()
                } catch (ex: InvalidFingerprintByServerException) {
                    isFingerprintMarkInvalidByServer = true
                } catch (ex: UseStaticCryptoException) {
                    isSwitchStaticCrypto = true
                }
                // An empty result covers network failures, decryption failures and the two server
                // signals, and none of these change the stored secret.
                if (TextUtils.isEmpty(result)) {
                    return@execute
                }
                try {
                    val json = JSONObject(result)
                    if (json.getInt(KEY_CODE) == 0) {
                        val data = json.getJSONObject(KEY_DATA)
                        val secretKey = data.getString(KEY_SECRET)
                        val fhash = data.getString(KEY_FINGERPRINT_HASH)
                        // Unlike in fetchSecret, a missing expiry here throws; the exception is
                        // caught below and the stored values stay unchanged.
                        val expired = data.getLong(KEY_EXPIRED)
                        val skey = data.getString(KEY_VERSION)

                        prefs.edit()
                            .putSecret(crypto.encrypt(secretKey))
                            .putFingerprintHash(fhash)
                            .putSecretExpired(expired)
                            .putSecretVersion(skey)
                            .commit2()
                    }
                } catch (ex: Throwable) {
                    (ex as java.lang.Throwable).printStackTrace()
                }

            }
        }
    }

    /**
     * 触发清理秘钥
     */
    fun clearSecret() {
        // Only the secret is cleared; hash, expiry and version stay, so the next fetchSecret
        // renegotiates while still sending the old key version.
        prefs.setSecret("")
    }

    /**
     * 返回秘钥无效的响应
     */
    fun invalidSecretResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val errMest: String
        errMest = if (TextUtils.isEmpty(e.message)) {
            "unknow error"
        } else {
            "" + e.message
        }
        val json = JSONObject()
        // -10011 in the body marks a secret failure, while the response itself reports HTTP 200,
        // so consumers must read the JSON code to detect it.
        json.put(SecretHelper.KEY_CODE, -10011)
        json.put(SecretHelper.KEY_MESSAGE, errMest)
        return Response.Builder().protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", start.toString())
            .body(ResponseBody.create(SecretHelper.mediaType, json.toString()))
            .request(request).message(errMest).code(200)
            .build()
    }

    /**
     * 返回指纹无效
     */
    fun invalidFingerprintResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val errMest: String
        errMest = if (TextUtils.isEmpty(e.message)) {
            "unknow error"
        } else {
            "" + e.message
        }
        val json = JSONObject()
        // Identical to invalidSecretResponse except for the body code -10010, which marks a
        // fingerprint failure.
        json.put(SecretHelper.KEY_CODE, -10010)
        json.put(SecretHelper.KEY_MESSAGE, errMest)

        return Response.Builder().protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", start.toString())
            .body(ResponseBody.create(SecretHelper.mediaType, json.toString()))
            .request(request).message(errMest).code(200)
            .build()
    }

    /**
     * 加密请求体
     */
    fun encryptRequest(request: Request, secret: String): Request {
        // The plaintext body must be attached as a String tag; a request without one fails this
        // cast.
        val requestBodyStr = request.tag(String::class.java) as String
        // AesCrypto returns an empty string on failure, for example when the secret does not
        // encode to 16 bytes.
        val aesStr = AesCrypto.encrypt(requestBodyStr, secret)

        val fingerprintHash = prefs.fingerprintHash

        val secretVersion = prefs.secretVersion
        val rb = request.newBuilder()
        // The signature covers the plaintext, not the ciphertext that is actually sent.
        crypto.signRequest(requestBodyStr).forEach {
            rb.header(it.key, it.value)
        }
        // The stored fingerprint hash and key version travel as headers alongside the encrypted
        // body.
        rb.header(KEY_FINGERPRINT_HASH, fingerprintHash)
        rb.header(KEY_VERSION, secretVersion)
        return rb.post(RequestBody.create(SecretHelper.mediaType, aesStr)).build()
    }

    @Throws(IOException::class)
    fun decryptResponse(response: Response, secret: String): Response {
        // string() reads and closes the whole body, so the original response body cannot be read
        // again; a null body throws.
        val aesBody = response.body!!.string()
        val realStr = AesCrypto.decrypt(aesBody, secret)
        return response.newBuilder()
            .body(ResponseBody.create(SecretHelper.mediaType, realStr))
            .build()
    }
}
