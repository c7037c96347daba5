package com.cytavel.userbundle.network

import com.cytavel.userbundle.service.PlatformServiceLocator

/** The user module's gateway services (the platform gateway's Retrofit), as its callers name it. */
object ApiServiceLocator {

    @JvmStatic
    fun <T> getApiService(serviceClass: Class<T>): T = PlatformServiceLocator.createService(serviceClass)

    @JvmStatic
    fun <T> create(serviceClass: Class<T>): T = getApiService(serviceClass)
}
