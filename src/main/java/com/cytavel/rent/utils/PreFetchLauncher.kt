package com.cytavel.rent.utils

import com.cytavel.gateway.ApiGateway
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithoutCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Starts a page's request ahead of the page: the params (with their "action") go to the gateway of
 * the business type as they are, and the answer is kept in PreFetchRepository under the action.
 */
object PreFetchLauncher {

    private interface PreFetchApi {
        @POST
        fun fetch(@Body params: Map<String, @JvmSuppressWildcards Any?>): Call<HiResponse<Any>>
    }

    fun fetch(scope: CoroutineScope, bizType: String, params: Map<String, Any?>): Deferred<PreFetchResult> {
        val action = params["action"]?.toString() ?: ""
        val fetch = scope.async(Dispatchers.IO) {
            val result = try {
                val response = ApiGateway.accessor.getRetrofit(bizType).create(PreFetchApi::class.java)
                    .fetch(params).awaitHiResponseWithoutCallback()
                if (response.isSuccess) {
                    PreFetchResult(params, response.data, null, System.currentTimeMillis())
                } else {
                    PreFetchResult(params, null, IllegalStateException("${response.code} ${response.msg}"), System.currentTimeMillis())
                }
            } catch (e: Exception) {
                PreFetchResult(params, null, e, System.currentTimeMillis())
            }
            PreFetchRepository.put(action, result)
            result
        }
        PreFetchRepository.started(fetch)
        return fetch
    }

    /** A page's own pre-request: its whole model is sent, to the gateway of its "bizType" (rentcar when it names none). */
    fun launch(scope: CoroutineScope, routerMap: Map<String, Any?>): Deferred<PreFetchResult> =
        fetch(scope, routerMap["bizType"] as? String ?: "rentcar", routerMap)
}
