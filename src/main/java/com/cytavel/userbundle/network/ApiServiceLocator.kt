package com.cytavel.userbundle.network

import com.cytavel.userbundle.service.PlatformServiceLocator

/** The user module's gateway services (the platform gateway's Retrofit), under each name its callers use. */
object ApiServiceLocator {

    @JvmStatic
    fun <T> getApiService(serviceClass: Class<T>): T = PlatformServiceLocator.createService(serviceClass)

    @JvmStatic
    fun <T> create(serviceClass: Class<T>): T = getApiService(serviceClass)

    @JvmStatic
    fun <T> get(serviceClass: Class<T>): T = getApiService(serviceClass)

    @JvmStatic
    fun <T> getService(serviceClass: Class<T>): T = getApiService(serviceClass)
}
