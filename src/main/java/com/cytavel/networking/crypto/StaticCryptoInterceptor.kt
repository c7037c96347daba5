/*
 * Sends a request encrypted with the fixed RequestCrypto scheme: it signs by service name,
 * replaces the body with the encrypted content, posts it, and decrypts the reply if the reply
 * succeeds. The service name comes from the request's String tag.
 */
package com.cytavel.networking.crypto

import okhttp3.MediaType.Companion.toMediaType
import com.cytavel.library.encrypt.RequestCrypto
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 静态加密
 */
internal class StaticCryptoInterceptor(private val crypto: RequestCrypto) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The String tag supplies the service name that signRequest and encrypt both receive.
        val serviceName = request.tag(String::class.java) as String
        try {
            val newRequestBuilder = request.newBuilder()
            // header() replaces any existing header that has the same name.
            val headers = crypto.signRequest(serviceName)
            for ((key, value) in headers) {
                newRequestBuilder.header(key, value)
            }
            val encryptContent = crypto.encrypt(serviceName)
            // The new body is built only from crypto.encrypt(serviceName), and the request is sent
            // as a POST with a JSON media type.
            val reqBody = RequestBody.create(JSON_MEDIA_TYPE, encryptContent)
            val ecRequest = newRequestBuilder
                .post(reqBody)
                .build()
            val response = chain.proceed(ecRequest)
            val encryptStr = response.body?.string()!!
            // Error responses keep their raw body text, and only successful ones are decrypted.
            val resultStr = if (response.isSuccessful) crypto.decrypt(encryptStr) else encryptStr
            // string() consumed the original body, so a fresh body holding the result text
            // replaces it.
            return response.newBuilder()
                    .body(ResponseBody.create(JSON_MEDIA_TYPE, resultStr))
                    .build()
        } catch (e: Throwable) {
            throw e as? IOException ?: IOException(e)
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
