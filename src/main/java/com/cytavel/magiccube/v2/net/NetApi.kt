package com.cytavel.magiccube.v2.net

import com.cytavel.gateway.GatewayConfig
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpSdk
import com.cytavel.networking.http.core.UrlTestMonitor
import com.cytavel.networking.http.core.awaitHiResponseWithoutCallback
import java.io.IOException
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * A card script's gateway requests (its ajax bridge): the action with its data, posted to the
 * gateway service of the module (the biz type whose address GatewayConfig gives) or to a url.
 */
object NetApi {

    private interface Service {
        @POST
        fun post(@Url url: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Call<HiResponse<Any?>>
    }

    private class Address(private val address: String) : UrlTestMonitor() {
        override fun url(): String = address

        override fun onTestFailed() {}
    }

    suspend fun postAction(module: String, action: String, data: Map<String, Any?>): HiResponse<Any?> {
        val url = GatewayConfig.getInstance().getServiceConfig(module).url ?: throw IOException("no server for $module")
        return requestUrl(url, action, data)
    }

    suspend fun requestUrl(url: String, action: String, data: Map<String, Any?>): HiResponse<Any?> {
        val body = HashMap(data).apply { put("action", action) }
        return HttpSdk.createRetrofit(Address(url)).create(Service::class.java).post(url, body).awaitHiResponseWithoutCallback()
    }
}
