package com.cytavel.userbundle.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object AuthServiceLocator {

    fun <T> createService(serviceClass: Class<T>): T = ApiGateway.getAccessor().getRetrofit(BizTypeEnum.AUTH.bizType).create(serviceClass)
}
