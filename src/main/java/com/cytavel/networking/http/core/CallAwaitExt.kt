package com.cytavel.networking.http.core

import retrofit2.Call

/**
 * Awaits the call's body without callbacks; a failed call gives the error HiResponse that
 * awaitHiResponse builds.
 */
suspend fun <T> Call<T>.await(): T = awaitHiResponseWithoutCallback()

/**
 * Awaits the call's body without callbacks; a failed call throws its exception.
 */
@Suppress("DEPRECATION")
suspend fun <T> Call<T>.awaitApiResult(): T = awaitApiResult(null, false, false, false, false)

/** awaitHiResponse without callbacks, under the name some callers use. */
suspend fun <T> Call<T>.suspendHiResponse(): T = awaitHiResponseWithoutCallback()

/** awaitHiResponse without callbacks, under the name some callers use. */
suspend fun <T> Call<T>.hiAwait(): T = awaitHiResponseWithoutCallback()

/** awaitHiResponse without callbacks, under the name some callers use (a failed call: -10001 etc.). */
suspend fun <T> Call<T>.toResult(): T = awaitHiResponseWithoutCallback()

/** awaitHiResponse without callbacks, under the name some callers use. */
suspend fun <T> Call<T>.ktx(): T = awaitHiResponseWithoutCallback()
