/*
 * Holds one Retrofit instance set by initEnv and builds service proxies from it, so initEnv must
 * run before any getService call.
 */
package com.cytavel.swipecaptchaimpl.net

import retrofit2.Retrofit

internal object SwipeCaptchaNetClient {
    private lateinit var retrofit2: Retrofit

    fun initEnv(retrofit: Retrofit) {
        retrofit2 = retrofit
    }

    fun <T> getService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }
}
