package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import retrofit2.Call

/**
 * [Call.awaitHiResponse] in the form its callers name it: the call as the first argument, the
 * failure callback optional.
 */
suspend fun <T> awaitHiResponse(call: Call<T>, callback: ApiCallback? = null): T = call.awaitHiResponse(callback)
