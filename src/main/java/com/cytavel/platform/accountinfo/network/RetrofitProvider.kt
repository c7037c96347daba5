/*
 * Holds a single Retrofit instance; setRetrofit must run before createService builds any API proxy
 * from it.
 */
package com.cytavel.platform.accountinfo.network

import retrofit2.Retrofit

object RetrofitProvider {
    private lateinit var retrofit2: Retrofit

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }

    fun setRetrofit(retrofit: Retrofit) {
        this.retrofit2 = retrofit
    }
}
