/*
 * Turns a Retrofit instance and an interface class into a service implementation.
 */
package com.cytavel.ads.base.http

import retrofit2.Retrofit

object RetrofitFactory {

    fun <T> create(retrofit: Retrofit, clz: Class<T>): T {
        return retrofit.create(clz)
    }
}
