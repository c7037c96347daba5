/*
 * Runs a suspending action on the IO dispatcher up to times attempts, waiting intervalMillis after
 * each failure, then passes the last result to the callback. setCallback must be called before the
 * loop ends, because the callback field is read only once, at the end.
 */
package com.cytavel.abtest.core.net

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RetryLoop(private val times: Long = 3,
                private val intervalMillis: Long = 2000,
                private val coroutineScope: CoroutineScope = JobCoroutineScope(), private val action: suspend () -> RetryResult) {

    private var callback: ((RetryResult?) -> Unit)? = null

    fun start() {
        coroutineScope.launch(Dispatchers.IO) {
            var loop = 0
            var result: RetryResult? = null
            // With times 3 and constant failure there are three calls and three waits of 2000 ms,
            // then the failed result is passed on; with times 0 the callback gets null.
            while (loop < times) {
                result = action()
                if (result.success) {
                    Logger.d("abtest", "请求成功, timer退出")
                    break
                }
                delay(intervalMillis)
                ++loop
                Logger.d("abtest", "$loop")
            }
            Logger.d("abtest", "$loop")
            callback?.invoke(result)
        }
    }

    fun setCallback(callback: (RetryResult?) -> Unit) {
        this.callback = callback
    }

    class RetryResult {
        var success = false
        var message: String? = null
        var data: String? = null
    }
}
