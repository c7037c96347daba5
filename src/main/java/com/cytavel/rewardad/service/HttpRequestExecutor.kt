/*
 * Suspending helpers that wait for a network result by handing the callback to the core
 * awaitResponse or to Call.awaitHiResponse, then return what those produce.
 */
@file:JvmName("HttpRequestExecutor")

package com.cytavel.rewardad.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Deferred
import retrofit2.Call

suspend fun <T> awaitResponse(deferred: Deferred<HiResponse<T>>, callback: ApiCallback, tag: String): HiResponse<T> {
    val response = com.cytavel.networking.http.core.awaitResponse(deferred, callback)
    return response
}

/**
 * Returns the value awaitHiResponse yields for the call, typed as T.
 */
suspend fun <T> await(call: Call<T>, callback: ApiCallback, tag: String): T {
    val result = call.awaitHiResponse(callback)
    if (result is HiResponse<*>) {
    }
    return result
}
