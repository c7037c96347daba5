package com.cytavel.userbundle.net

import com.cytavel.userbundle.service.PlatformServiceLocator

/**
 * The user module's gateway client, as its callers name it: each service is made on the platform
 * gateway's Retrofit (PlatformServiceLocator). Java callers use .instance, Kotlin the object.
 */
object UserNetClient {

    @JvmField
    val instance = this

    fun <T> create(serviceClass: Class<T>): T = PlatformServiceLocator.createService(serviceClass)

    fun <T> createService(serviceClass: Class<T>): T = create(serviceClass)

    fun <T> createGatewayService(serviceClass: Class<T>): T = create(serviceClass)
}
