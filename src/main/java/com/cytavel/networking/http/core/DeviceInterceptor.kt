package com.cytavel.networking.http.core

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each gateway request (a ProviderRequestBody on Retrofit's placeholder base URL,
 * http://base/) to the address of its provider; a request with its own URL (@Url) keeps it.
 * Marks the response with the action and start time that the response converter and the call
 * listeners read, and keeps it for the calling thread, on which Retrofit converts it.
 */
class DeviceInterceptor(private val dynamicCrypto: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        var request = chain.request()
        val body = request.body as? ProviderRequestBody
        if (body != null && request.url.host == PLACEHOLDER_HOST) {
            val url = body.provider.url()
            if (url.isNotEmpty()) {
                request = request.newBuilder().url(url.toHttpUrl()).build()
            }
        }
        val response = chain.proceed(request)
        val builder = response.newBuilder().header("inner_action", body?.action ?: "")
        if (response.header("inner_start_time") == null) {
            builder.header("inner_start_time", start.toString())
        }
        return builder.build().also { rawResponse.set(it) }
    }

    companion object {
        private const val PLACEHOLDER_HOST = "base"
        private val rawResponse = ThreadLocal<Response>()

        /** The last response that passed this interceptor on the calling thread. */
        fun rawResponse(): Response = rawResponse.get()!!
    }
}
