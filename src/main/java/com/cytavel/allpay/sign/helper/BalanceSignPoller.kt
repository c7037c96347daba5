/*
 * Polls the balance-sign result endpoint until it reports "Y", the retries run out, or the
 * activity is gone. startPolling schedules a query on a main-looper Handler. querySignResult sends
 * the request on the IO scheduler and handles the reply on the main thread. From there it calls
 * onSuccess, counts a retry and calls startPolling again, or calls onFailed. attemptCount and
 * startTimeMillis carry over between calls and are reset to zero only on a success or failure
 * outcome. trackInquire reads both before that reset.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import java.lang.ref.WeakReference

/**
 * With maxRetryCount N there are at most N+1 queries; for N=2 they run at about 0s, 3s and 6s plus
 * network time, and failure then reports queryTimes 3.
 */
class BalanceSignPoller(val activityRef: WeakReference<Activity>, val maxRetryCount: Int) {
    private var handler: Handler? = null
    /**
     * Retries made so far in the current run; zero means the next startPolling is the run's first
     * query.
     */
    private var attemptCount = 0
    private var startTimeMillis: Long = 0

    fun startPolling(onSuccess: () -> Unit, onFailed: (errorCode: Int, errorMsg: String?) -> Unit) {
        if (handler == null) {
            // Created once and reused by every retry, so every query and callback runs on the main
            // thread.
            handler = Handler(Looper.getMainLooper())
        }

        // Returns before scheduling anything, so no callback fires for this run.
        if (isActivityGone(activityRef)) {
            return
        }

        // first query runs immediately, retries wait 3 seconds
        val delay = if (attemptCount == 0) {
            0L
        } else {
            3000L
        }

        // Set at the first query of each run, so retries measure duration from that run's start.
        if (attemptCount == 0) {
            startTimeMillis = System.currentTimeMillis()
        }

        handler?.postDelayed({
            querySignResult(this, onSuccess, onFailed)
        }, delay)
    }

    private fun querySignResult(
        poller: BalanceSignPoller,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String?) -> Unit
    ) {
        ServiceFactory2.getService(SignApi::class.java)
            .getBalanceSignResult(GetBalanceSignResultRequest())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<BalanceSignResultData>() {
                override fun onApiSuccess(data: BalanceSignResultData) {
                    super.onApiSuccess(data)
                    // An early return ends the run silently and leaves attemptCount at its current
                    // value.
                    if (isActivityGone(poller.activityRef)) {
                        return
                    }
                    // Only the exact string "Y" counts as signed; any other value, null included,
                    // goes to the retry branch.
                    if ("Y" == data.signResult) {
                        poller.trackInquire(true)
                        onSuccess()
                        // Reset after trackInquire so the report carries the real query count.
                        poller.attemptCount = 0
                    } else if (attemptCount < maxRetryCount) {
                        attemptCount++
                        poller.startPolling(onSuccess, onFailed)
                    } else {
                        poller.trackInquire(false)
                        poller.attemptCount = 0
                        // When retries run out the failure is reported as TIMEOUT_ERROR, not as
                        // the last result seen.
                        onFailed(BalanceSignError.TIMEOUT_ERROR.errorCode, BalanceSignError.TIMEOUT_ERROR.errorMsg)
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(poller.activityRef)) {
                        return
                    }
                    poller.trackInquire(false)
                    poller.attemptCount = 0
                    onFailed(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(poller.activityRef)) {
                        return
                    }
                    // API failures use the same retry budget as non-"Y" results and end as
                    // TIMEOUT_ERROR rather than the server's code.
                    if (attemptCount < maxRetryCount) {
                        attemptCount++
                        poller.startPolling(onSuccess, onFailed)
                    } else {
                        poller.trackInquire(false)
                        poller.attemptCount = 0
                        onFailed(BalanceSignError.TIMEOUT_ERROR.errorCode, BalanceSignError.TIMEOUT_ERROR.errorMsg)
                    }
                }

            })
    }

    private fun trackInquire(success: Boolean) {
        val queryTimes = attemptCount + 1
        // Elapsed milliseconds since the run's first query, sent as a string.
        val queryDuration = (System.currentTimeMillis() - startTimeMillis).toString()
        HBSignTrack.trackResultInquireTime(
            "com.alphapay.authSignQuery",
            "013",
            queryTimes,
            if (success) "True" else "False",
            queryDuration
        )
    }

    private fun isActivityGone(weakReference: WeakReference<Activity>): Boolean {
        // A cleared reference counts as gone, the same as a destroyed or finishing activity.
        val activity = weakReference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }

}
