package com.cytavel.networking.http.core.cache

import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks a response that OkHttp served from the client's HTTP cache with the header
 * "cacheResponse: true", which the response converter turns into HiResponse.cache.
 */
class CacheInterceptor(private val cache: Cache, private val crypto: RequestCrypto) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.cacheResponse != null && response.networkResponse == null) {
            return response.newBuilder().header("cacheResponse", "true").build()
        }
        return response
    }
}
