/*
 * Intercepts OkHttp calls whose body is a ProviderRequestBody. It tags the outgoing request with
 * that body's JSON text under the String tag key. It rethrows any failure from the rest of the
 * chain with the host and action appended to the message. Requests with any other body, or none,
 * pass through untouched.
 */
package com.cytavel.networking.http.core

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class ErrorWrappingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        val requestBody: ProviderRequestBody?
        if (body is ProviderRequestBody) {
            requestBody = body
        } else {
            return chain.proceed(request)
        }
        try {
            val newRequest = request.newBuilder().tag(String::class.java, requestBody.value).build()
            return chain.proceed(newRequest)
        } catch (e: Exception) {
            val msg: String
            try {
                // For example, message "timeout", host h and action a give "timeout - url h -a"; a
                // null message or action prints as "null".
                msg = "" + e.message + " - url " + request.url.host + " -" + requestBody.action
            } catch (e1: Exception) {
                throw IOException("${e1.message}").apply {
                    initCause(e)
                }
            }

            // The four socket exception types are rebuilt as the same type, so callers can still
            // match on them. Anything else, runtime exceptions included, becomes a plain
            // IOException, and the original is always kept as the cause.
            if (e is SocketTimeoutException) {
                throw SocketTimeoutException(msg).apply { initCause(e) }
            } else if (e is ConnectException) {
                throw ConnectException(msg).apply { initCause(e) }
            } else if (e is UnknownHostException) {
                throw UnknownHostException(msg).apply { initCause(e) }
            } else if (e is NoRouteToHostException) {
                throw NoRouteToHostException(msg).apply { initCause(e) }
            } else {
                throw IOException(msg).apply { initCause(e) }
            }
        }
    }
}
