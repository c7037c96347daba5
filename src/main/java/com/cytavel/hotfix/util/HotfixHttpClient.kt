/*
 * Builds a new OkHttpClient with 10 s connect, read and write timeouts and a 20 s limit on a whole
 * call. A disk cache under cache/patch/http is added only when TinkerManager already holds an
 * application.
 */
package com.cytavel.hotfix.util

import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

fun createClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)

    val appLike = TinkerManager.getApplicationLike()
    val context = appLike?.application
    if (context != null) {
        val httpCacheDir = ensureParentDir(File(context.cacheDir, "patch/http"))
        builder.cache(Cache(httpCacheDir, HTTP_CACHE_SIZE))
    }

    return builder.build()
}

private const val TIMEOUT_SECONDS = 10L
private const val CALL_TIMEOUT_SECONDS = 20L
/**
 * 10 * 1024 * 1024 = 10,485,760 bytes.
 */
private const val HTTP_CACHE_SIZE = 10 * 1024 * 1024L
