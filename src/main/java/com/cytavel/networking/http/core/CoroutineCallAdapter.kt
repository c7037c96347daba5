package com.cytavel.networking.http.core

import retrofit2.Call

/** A call awaited from a coroutine, under the name its callers use (as awaitHiResponseWithoutCallback). */
object CoroutineCallAdapter {
    suspend fun <T> await(call: Call<T>): T = call.awaitHiResponseWithoutCallback()
}
