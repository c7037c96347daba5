/*
 * Builds Retrofit service proxies for the gateway's AUTH business type. Both instance and
 * getInstance return this same object.
 */
package com.cytavel.userbundle.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object AuthServiceLocator {

    /** The locator itself, as callers name it (instance / getInstance()). */
    @get:JvmName("instance")
    val instance: AuthServiceLocator
        get() = this

    @JvmStatic
    fun getInstance(): AuthServiceLocator = this

    /**
     * Each call fetches the AUTH Retrofit from the gateway and creates serviceClass from it.
     */
    fun <T> createService(serviceClass: Class<T>): T = ApiGateway.getAccessor().getRetrofit(BizTypeEnum.AUTH.bizType).create(serviceClass)
}
