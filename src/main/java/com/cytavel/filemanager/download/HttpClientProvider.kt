package com.cytavel.filemanager.download

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The downloads' one HTTP client (connections shared by every task). */
object HttpClientProvider {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun get(): OkHttpClient = client
}
