/*
 * Fetches one experiment result on an IO coroutine and reports it on the main thread through a
 * shared TimeoutHandler. startTimeout only stores the timeout callback and delay.
 * fetchSingleResult arms message 99 with that delay, runs the fetch, cancels 99 and posts the
 * result as message 100. A timeout does not stop the fetch; its result still arrives later,
 * flagged as timed out.
 */
package com.cytavel.abtest.core.net

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.cytavel.abtest.core.AbTestRepository
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AbTestRequester(
        val client: AbTestRepository? = null,
        private val appId: String? = null,
        private val channel: String? = null,
        private val platform: String? = null,
        private val userId: String? = null) {

    /**
     * Bound to the main looper, so the timeout callback and the result callbacks run on the main
     * thread.
     */
    private val mainHandler = TimeoutHandler(Looper.getMainLooper())

    /**
     * Call this before fetchSingleResult, because the delay is read when the fetch coroutine
     * starts; until it is set the delay is 400 ms.
     */
    fun startTimeout(timeout: Long, callback: () -> Unit) {
        mainHandler.timeoutCallback = callback
        mainHandler.timeoutMillis = timeout
    }

    fun fetchSingleResult(resultSingleRequest: AbTestResultSingleRequest, resultCallback: ResultCallback?) {
        // Replaces any earlier result callback, so with overlapping fetches every result goes to
        // the latest callback.
        mainHandler.resultCallback = resultCallback
        val experimentId = resultSingleRequest.experimentId
        val nowTime = System.currentTimeMillis()
        val cacheTime = resultSingleRequest.cacheTime
        val cacheVersion = resultSingleRequest.cacheVersion
        val abTestRequest = AbRequest(
                channel = channel, platform = platform, appId = appId,
                userId = userId, cacheTimeStamp = nowTime, experimentId = experimentId,
                cacheVersion = cacheVersion, cacheTime = cacheTime)
        abTestRequest.customVariable = resultSingleRequest.customVariable
        abTestRequest.defaultArgs = resultSingleRequest.defaultArgs
        abTestRequest.newLoad = resultSingleRequest.isNewLoad
        abTestRequest.configVersion = resultSingleRequest.configVersion
        GlobalScope.launch(Dispatchers.IO) {
            // If the fetch takes longer than timeoutMillis, message 99 fires first; otherwise
            // removeMessages below drops it before it is handled.
            mainHandler.sendEmptyMessageDelayed(99, mainHandler.timeoutMillis)
            val result = client?.fetchExperimentInfo(abTestRequest)
            mainHandler.removeMessages(99)
            val msg =  mainHandler.obtainMessage(100)
            // A null client or result gives a null obj, which the handler reports as onError with
            // code -1 and an empty message.
            msg.obj = result
            msg.sendToTarget()
        }
    }

    companion object {

    }

    interface ResultCallback {
        fun onSuccess(experiment: Experiment?, timeout: Boolean)
        fun onError(code: Int, msg:String, timeout: Boolean)
    }

    class TimeoutHandler(looper: Looper) : Handler(looper) {
        var timeoutMillis: Long = 400
        var timeoutCallback: (() -> Unit)? = null
        var resultCallback: ResultCallback? = null
        private var timeOut: Boolean = false
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                99 -> {
                    timeoutCallback?.let {
                        try {
                            it.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Set only when a timeout callback exists, so without one no result is
                        // flagged as timed out.
                        timeOut = true
                    }
                }
                100 -> {
                    resultCallback?.let {
                        val ori = msg.obj
                        val info = if (ori is ExperimentRespInfo) {
                            ori
                        } else {
                           null
                        }
                        val experiment = info?.experiment
                        // Anything other than an ExperimentRespInfo counts as code -1, and only
                        // code 0 is treated as success.
                        val code = info?.code ?: -1
                        try {
                            if (code == 0) {
                                it.onSuccess(experiment, timeOut)
                            } else {
                                val msg = info?.msg ?: ""
                                it.onError(code, msg, timeOut)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Cleared after every result, even with no callback, so the next fetch starts
                    // with the flag false.
                    timeOut = false
                }
            }
        }
    }
}
