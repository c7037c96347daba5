/*
 * Builds a Retrofit proxy for any API interface using the gateway's "platform" Retrofit instance.
 */
package com.cytavel.atlas.service

import com.cytavel.gateway.ApiGateway

object ServiceLocator {

    fun <T> getService(serviceClass: Class<T>): T {
        return ApiGateway.getInstance().getRetrofit("platform").create(serviceClass)
    }

}
