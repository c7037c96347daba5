/*
 * Turns a Retrofit Call into a suspend call by enqueuing it and resuming the coroutine from the
 * callback. When the body is a HiResponse, it is routed by outcome to ApiSuccessListener,
 * NotLoginListener or ApiFailedListener on the main thread. A thrown exception is mapped to an
 * error HiResponse with a numeric code, reported to ApiFailedListener, then returned or rethrown.
 * Every public function delegates to awaitApiResultCore, and only awaitApiResult passes
 * throwOnError as true.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedListener
import com.cytavel.networking.http.core.callback.ApiSuccessListener
import com.cytavel.networking.http.core.callback.NotLoginListener
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

/**
 * 将Call转换为协程挂起函数，不带回调
 */
suspend fun <T> Call<T>.awaitHiResponseWithoutCallback(): T =
    awaitApiResultCore(false, null, false, false, false, false)

/**
 * 将Call转换为协程挂起函数，只指定回调
 */
suspend fun <T> Call<T>.awaitHiResponseWithCallback(callback: ApiCallback?): T =
    awaitApiResultCore(false, callback, false, false, false, false)

/**
 * 将Call转换为协程挂起函数，挂起协程直到网络请求结果返回
 *
 * @param callback 异常回调，Error 回调主线程执行
 * @param skipSuccessCallback 是否跳过成功回调
 * @param skipTokenErrorCallback 是否跳过错误码
 * @param skipFailureCallback 是否跳过业务错误回调
 */
suspend fun <T> Call<T>.awaitHiResponse(
    callback: ApiCallback? = null, reserved: Boolean = false,
    skipSuccessCallback: Boolean = false,
    skipTokenErrorCallback: Boolean = false,
    skipFailureCallback: Boolean = false
): T = awaitApiResultCore(false, callback, reserved, skipSuccessCallback, skipTokenErrorCallback, skipFailureCallback)

/**
 * Rethrows the original exception after the failure callback, where the other wrappers return the
 * error HiResponse instead.
 */
@Deprecated("应该没人用了。异常直接走onApiFailed")
@Throws(CancellationException::class, Exception::class)
suspend fun <T> Call<T>.awaitApiResult(
    callback: ApiCallback?, reserved: Boolean,
    skipSuccessCallback: Boolean,
    skipTokenErrorCallback: Boolean,
    skipFailureCallback: Boolean
): T {
    return awaitApiResultCore(true, callback, reserved, skipSuccessCallback, skipTokenErrorCallback, skipFailureCallback)
}

/**
 * @param throwOnError 异常是否抛出
 * @param reserved 保留参数
 * @param skipSuccessCallback 是否跳过成功回调
 * @param skipTokenErrorCallback 是否跳过错误码
 * @param skipFailureCallback 是否跳过业务错误回调
 * @throws Exception 发生异常，该方法会抛出协程异常 查看[ApiCallback]异常回调可看严格错误提示
 * @return 正常返回HiResponse，失败返回 HiResponse#isSuccess() == false
 */
@Suppress("UNCHECKED_CAST")
@Throws(CancellationException::class, Exception::class)
private suspend fun <T> Call<T>.awaitApiResultCore(
    throwOnError: Boolean,
    callback: ApiCallback?, reserved: Boolean,
    skipSuccessCallback: Boolean,
    skipTokenErrorCallback: Boolean,
    skipFailureCallback: Boolean
): T {
    try {
        // Bridges Retrofit's asynchronous enqueue to a suspension point, so the calling thread is
        // not blocked while the request runs.
        val result: T = suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation {
                try {
                    // Cancelling the coroutine also cancels the HTTP call, and anything thrown by
                    // cancel() is swallowed so cancellation still completes.
                    cancel()
                } catch (ex: Throwable) {
                    //Ignore cancel exception
                }
            }
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body == null) {
                            // 如果response的body为空，为了方便定位无效的请求，则记录body为空时对应的方法
                            val invocation = call.request().tag(Invocation::class.java)!!
                            // The service method's declaring class and name go into the
                            // IOException message to show which endpoint returned an empty body.
                            val method = invocation.method()
                            val e = IOException("Response from " +
                                    method.declaringClass.name +
                                    '.' + method.name +
                                    " was null but response body type was declared as non-null")
                            // A cancelled call has already ended the coroutine with cancellation,
                            // so this late result is dropped.
                            if (call.isCanceled) return
                            cont.resumeWithException(e)
                            return
                        }
                        if (call.isCanceled) return
                        cont.resume(body)
                    } else {
                        if (call.isCanceled) return
                        // A non-2xx status becomes HttpException, which the catch below maps to
                        // -10001.
                        cont.resumeWithException(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // Transport failures such as IOException are rethrown into the coroutine and
                    // handled by the catch blocks.
                    if (call.isCanceled) return
                    cont.resumeWithException(t)
                }
            })
        }
        // Success Result 包含失败的情况
        if (result is HiResponse<*>) {
            // Checked in order, so a response counts as a token error only when it is not a
            // success, and anything else is a business failure.
            when {
                //为了减少后续callback 封装代码量
                //params 没必要再判断NonNull
                result.isSuccess -> {
                    // Returns without switching threads when nothing is to be notified.
                    if (skipSuccessCallback || null == callback) return result
                    // The coroutine waits on the main thread until the listener returns, and only
                    // then returns the result.
                    withContext(Dispatchers.Main) {
                        if (callback is ApiSuccessListener<*>) {
                            @Suppress("UNCHECKED_CAST")
                            (callback as ApiSuccessListener<Any?>).onApiSuccess(result.data)
                        }
                    }

                }

                result.isTokenError -> {
                    if (skipTokenErrorCallback) return result
                    // With a null or non-NotLoginListener callback the type check fails, so the
                    // switch to Main happens but nothing is called.
                    withContext(Dispatchers.Main) {
                        if (callback is NotLoginListener) {
                            callback.notLoginOrTokenInvalid()
                        }
                    }
                }

                else -> {
                    if (skipFailureCallback) return result
                    withContext(Dispatchers.Main) {
                        if (callback is ApiFailedListener) {
                            callback.onApiFailed(result.code, result.msg)
                        }
                    }
                }
            }
        }
        // A non-HiResponse body is returned unchanged, with no listener call.
        return result
    } catch (e: CancellationException) {
        //协程被cancel，继续抛出
        e.printStackTrace()
        // This catch must come before catch (Exception), so that coroutine cancellation propagates
        // and is not turned into an error result.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        val errorMsg = HiResponse<Any>()
        // For example, a 500 response raises HttpException and yields -10001, a DataErrorException
        // yields -10002, and a NullPointerException yields -999999.
        errorMsg.code = when (e) {
            is DataErrorException -> -10002
            is HttpException,
            is IOException,
            is HttpErrorCodeException -> -10001
            else -> -999999
        }
        errorMsg.msg = ""
        // Marks the response as made from an exception, not received from the server.
        errorMsg.setException(true)

        // The failure listener gets the mapped code on the main thread, unless skipFailureCallback
        // is set.
        if (!skipFailureCallback) {
            //如果发生异常，主线程回调
            withContext(Dispatchers.Main) {
                if (callback is ApiFailedListener) {
                    callback.onApiFailed(errorMsg.code, errorMsg.msg)
                }
            }
        }

        /**
         * 协程抛出异常
         * [IOException]
         * [DataErrorException]
         * [HttpException]
         * [HttpErrorCodeException]
         *
         * -10002  :解析失败
         * -10001  :HTTP网络请求失败
         * -999999 :其他错误
         */
        if (throwOnError) throw e

        /*抛出异常就不会走下面的挂起返回*/

        //返回自定义的错误HiResponse
        return errorMsg as T
    }
}
