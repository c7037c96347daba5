package com.cytavel.networking.http.core

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * [await] that, with [showError], also tells the user a failed answer's message (a toast on the
 * main thread); the answer is returned either way.
 */
suspend fun <T> Call<T>.await(showError: Boolean): T {
    val result = awaitHiResponseWithoutCallback()
    val message = (result as? HiResponse<*>)?.takeIf { !it.isSuccess }?.msg
    if (showError && !message.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            Toast.makeText(HttpSdk.context, message, Toast.LENGTH_SHORT).show()
        }
    }
    return result
}
