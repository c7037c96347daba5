package com.cytavel.userbundle.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PlatformServiceLocator {

    /** The locator itself, as callers name it (instance, a static field for Java, / getInstance()). */
    @JvmField
    val instance: PlatformServiceLocator = this

    @JvmStatic
    fun getInstance(): PlatformServiceLocator = this

    fun <T> createService(serviceClass: Class<T>): T = ApiGateway.getAccessor().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)

    fun <T> createRegisterService(serviceClass: Class<T>): T = ApiGateway.getAccessor().getRetrofit(BizTypeEnum.HICTHREGISTERGW.bizType).create(serviceClass)
}
