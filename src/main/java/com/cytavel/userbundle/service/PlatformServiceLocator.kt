package com.cytavel.userbundle.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object PlatformServiceLocator {

    fun <T> createService(serviceClass: Class<T>): T = ApiGateway.getAccessor().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)

    fun <T> createRegisterService(serviceClass: Class<T>): T = ApiGateway.getAccessor().getRetrofit(BizTypeEnum.HICTHREGISTERGW.bizType).create(serviceClass)
}
