package com.cytavel.taskcenter.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Deferred
import retrofit2.Call

/**
 * 协程支持
 */


suspend fun <T> Call<T>.awaitResult(
    apiCallback: ApiCallback? = null,
    tag: String? = null
): T {
    val result = awaitHiResponse(apiCallback)
    // T is not checked here, so a mismatched T fails only where the caller uses the value.
    return result

}


/**
 * Suspends until the deferred call completes and returns its HiResponse unchanged.
 */
suspend fun <T> Deferred<HiResponse<T>>.awaitHiResponse(
    apiCallback: ApiCallback? = null,
    tag: String? = null
): HiResponse<T> {
    val result = awaitResponse(this, apiCallback)
    return result
}
