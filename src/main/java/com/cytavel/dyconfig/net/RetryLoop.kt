/*
 * Repeats a suspend action until it succeeds or the attempt limit is reached, then hands the last
 * result to a callback once. start launches one IO coroutine in the given scope, and that
 * coroutine reads the callback only at its end, so setCallback must come first. ApiResult2 holds
 * either data with code 0 or an error code and message.
 */
package com.cytavel.dyconfig.net

import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.dyconfig.ext.DyConfigLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RetryLoop<DATA>(private val maxRetries: Long = 3,
                               private val retryDelayMs: Long = 2000,
                               private val coroutineScope: CoroutineScope = JobCoroutineScope(),
                               private var action :suspend () -> ApiResult2<DATA>) {

    class ApiResult2<DATA> {
        var data: DATA? = null
        /**
         * Only code 0 counts as success, so a freshly built result is a failure by default.
         */
        var code: Int= 1001
        var msg: String = ""

        val isSuccess: Boolean
            get() = code == 0

        companion object {
            fun <DATA> success(data: DATA): ApiResult2<DATA> {
                val ret = ApiResult2<DATA>()
                ret.data=data
                ret.code=0
                ret.msg=""
                return ret
            }

            fun <DATA> failure(code: Int, msg: String): ApiResult2<DATA> {
                val ret = ApiResult2<DATA>()
                ret.code=code
                ret.msg=msg
                ret.data=null
                return ret
            }
        }
    }

    private var callback : ((ApiResult2<DATA>) -> Unit)? = null

    fun start() {
        coroutineScope.launch(Dispatchers.IO) {
            var retryCount = 0
            var result: ApiResult2<DATA> = ApiResult2.failure(1001, "未知")
            try {
                // With the defaults, three failures give three calls and three 2000 ms waits,
                // leaving retryCount at 3 and passing on the third failure.
                while (retryCount < maxRetries) {
                    result = action()

                    if (result.isSuccess) {

                        // Update succeeded, break the loop
                        DyConfigLogger.log("DyConfig 批量更新成功! 重试次数 " + retryCount)
                        break
                    }

                    // Update failed, wait for a while before retrying
                    delay(retryDelayMs)
                    retryCount++
                    DyConfigLogger.log("DyConfig 批量更新失败! 重试次数 " + retryCount)
                }
            } catch (e: Throwable) {
                // An exception from the action, or a cancellation thrown during delay, ends the
                // loop and replaces the result with code 1002.
                result = ApiResult2.failure(1002, e.toString())
            } finally {
                DyConfigLogger.log("DyConfig 批量更新完成! 重试次数: $retryCount isSuccess: ${result.isSuccess}")
                callback?.invoke(result)
            }
        }
    }

    fun setCallback(callback:  (ApiResult2<DATA>) -> Unit) {
        this.callback = callback
    }


}
