/*
 * Awaits a deferred `HiResponse` and reports outcomes to the callback on the main dispatcher
 * before returning. A token error goes to `NotLoginListener` callbacks. Any other API failure goes
 * to `ApiFailedListener` with its code and message. Exceptions become an error `HiResponse`
 * instead of propagating, except cancellation of the calling coroutine itself.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedListener
import com.cytavel.networking.http.core.callback.NotLoginListener
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun <T> awaitResponse(
    deferred: Deferred<HiResponse<T>>,
    callback: ApiCallback?
): HiResponse<T> {
    return awaitResponse(deferred, callback, false, false, false, false)
}

/**
 * 处理返回的json和异常情况。
 *
 * token异常或业务失败时切换线程通知callback；出现异常时返回带错误码的HiResponse.
 */
suspend fun <T> awaitResponse(
    deferred: Deferred<HiResponse<T>>,
    callback: ApiCallback?,
    isLogging: Boolean,
    isRetrying: Boolean,
    isCaching: Boolean,
    isChecking: Boolean
): HiResponse<T> {
    try {
        val response = deferred.await()
        val isTokenError = response.isTokenError()
        // A token error takes precedence; `isApiFailed` is checked only when the token is valid.
        if (isTokenError) {
            // Callbacks run inside withContext(Dispatchers.Main), and the response is returned only after
            // they finish.
            withContext(Dispatchers.Main) {
                // A callback that does not implement `NotLoginListener` receives nothing for token
                // errors.
                if (callback is NotLoginListener) {
                    callback.notLoginOrTokenInvalid()
                }
            }
        } else if (response.isApiFailed()) {//请求失败非token异常业务异常
            withContext(Dispatchers.Main) {
                callback?.also {
                    if (it is ApiFailedListener) {
                        it.onApiFailed(response.code, response.msg)
                    }
                }
            }
        }
        return response
    } catch (e: Exception) {
        // `ensureActive` rethrows only when the calling coroutine itself is cancelled. A
        // `CancellationException` from the deferred while the caller is still active falls through
        // and yields -999999.
        if (e is CancellationException) currentCoroutineContext().ensureActive()
        e.printStackTrace()
        val errorResponse = HiResponse<T>()
        // For example, a `SocketTimeoutException` is an `IOException` and gives -10001, a
        // `DataErrorException` gives -10002, and an `IllegalStateException` gives -999999.
        errorResponse.code = if (e is DataErrorException) {
            -10002
        } else if (e is HttpException || e is IOException || e is HttpErrorCodeException) {
            -10001
        } else {
            -999999
        }
        errorResponse.msg = ""
        errorResponse.exception = true
        return errorResponse
    }
}
