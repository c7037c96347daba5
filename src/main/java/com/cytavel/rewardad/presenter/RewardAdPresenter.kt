/*
 * Drives one reward-ad request. load checks a busy flag and a click throttle, starts a timeout,
 * and launches a coroutine that creates an order on the server. On a valid order the slot gets its
 * SDK type and position id, the order is stored for the session, the view's onStart runs and an ad
 * loader is configured. Failure paths go through reportFailure, which clears the timeout and the
 * busy flag and passes a negative code to the view. A main-thread Handler message per session
 * enforces the timeout, and a per-session flag makes late responses and loader errors stop
 * silently once it has fired.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rewardad.RewardAdManager
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.loader.AdLoader
import com.cytavel.rewardad.loader.LoadListener
import com.cytavel.rewardad.service.api.ApiHolder
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import com.cytavel.library.lego.util.ClickThrottle
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class RewardAdPresenter(
    private val view: RewardContract.ResultCallback,
    context: Activity
) : RewardContract.RequestHandler {

    //请求订单接口超时时长
    private val timeoutMillis: Long = 10000
    /**
     * Paired with the session as the message obj, so one session's timeout can be removed without
     * touching the others.
     */
    private val messageWhat = 1
    private val activityRef = WeakReference(context)
    //协程域
    private val scope = JobCoroutineScope()
    /**
     * Filled only after a valid order; loadAd reads it and reports -1001 when it is absent.
     */
    private val sessionOrders = ConcurrentHashMap<AdSession, HBOrderEntity>()
    //是否正在进行中
    private val requesting = AtomicBoolean(false)
    //记录是否已经超时
    private val timedOutSessions = ConcurrentHashMap<AdSession, Boolean>()
    //超时监控
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 是否已经超时
     */
    private fun isTimedOut(session: AdSession): Boolean {
        return timedOutSessions[session] == true
    }

    /**
     * 错误上报
     */
    private fun reportFailure(session: AdSession, code: Int, msg: String) {
        // Runs before the view callback, so a pending timeout cannot fire a second error for the
        // same session.
        cancelTimeout(session)
        requesting.set(false)
        view.onError(code, msg)
    }

    /**
     * 超时上报 [-1007]
     */
    private fun reportCancelled(session: AdSession) {
        session.fail(-1007, "")
        reportFailure(
            session,
            -1007,
            ""
        )
    }

    /**
     * 开始监听超时任务
     */
    private fun startTimeout(session: AdSession) {
        logDebug("开启超时任务监听 [$timeoutMillis]")
        requesting.set(true)
        // Reset to false so a session that was seen before starts out not timed out.
        timedOutSessions[session] = false
        val runnable = Runnable {
            logDebug("")
            requesting.set(false)
            reportCancelled(session)
            //上报会清除超时标记，所以在上报之后再标记
            timedOutSessions[session] = true
        }
        // Message.obtain with a Runnable sets it as the callback. The what/obj pair lets
        // cancelTimeout remove it, and it fires after 10000 ms on the main looper.
        val message = Message.obtain(handler, runnable)
        message.obj = session
        message.what = messageWhat
        handler.sendMessageDelayed(message, timeoutMillis)
    }

    /**
     * 取消超时任务监听
     */
    private fun cancelTimeout(session: AdSession?) {
        logDebug("取消超时任务监听 [$timeoutMillis]")
        if (session != null) {
            // Removes only messages whose what is 1 and whose obj is this session, then marks the
            // session as not timed out.
            handler.removeMessages(messageWhat, session)
            timedOutSessions[session] = false
        } else {
            // With no session, every pending message and callback on this handler is dropped,
            // including other sessions' timeouts.
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 真正调用广告SDK
     */
    private fun loadAd(session: AdSession): AdLoader? {
        // A session whose timeout has already fired gets no loader and no further reports.
        if (isTimedOut(session)) {
            return null
        }
        val context = activityRef.get()
        // The activity is held weakly; if it has been collected or is finishing, error -1002 is
        // reported instead of loading.
        if (context == null || context.isFinishing) {
            session.reportSuccess(
                -1002,
                ""
            )
            reportFailure(
                session,
                -1002,
                ""
            )
            return null
        }
        val order = sessionOrders[session]
        if (order == null) {
            session.fail(
                -1001,
                ""
            )
            reportFailure(
                session,
                -1001,
                ""
            )
            return null
        }
        session.reportFinish()
        val loader = RewardAdManager.configure(context, session.adSlot)
        loader.setListener(object : LoadListener.EmptyLoadListener() {
            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                // Loader errors after the timeout are ignored, because the timeout has already
                // reported -1007.
                if (isTimedOut(session)) {
                    return
                }
                val errorCode = -1004
                // For example, code 3 with msg "no fill" gives "3: no fill]" for the tracker and
                // "3no fill" for the view.
                val errorMessage = "$code: $msg]"
                session.reportSuccess(errorCode, errorMessage)
                reportFailure(
                    session,
                    errorCode,
                    "$code$msg"
                )
            }
        })
        return loader
    }

    /**
     * 创建订单
     */
    private suspend fun requestOrder(session: AdSession) {
        try {
            val request = HBOrderRequest.fromAdSlot(session.adSlot)
            val awaitHiResponse: HiResponse<HBOrderEntity> =
                ApiHolder.api.createOrder(request).awaitHiResponse()
            // The timeout does not cut the network call short; this check drops a response that
            // arrives after the timeout has fired.
            if (isTimedOut(session)) {
                return
            }
            val orderEntity = awaitHiResponse.data
            // A failed response, missing data, or an entity that is not isValid each count as
            // order failure -1001.
            if (!awaitHiResponse.isSuccess() || orderEntity == null || !orderEntity.isValid) {
                sessionOrders.remove(session)
                reportFailure(
                    session,
                    -1001,
                    awaitHiResponse.msg + "]"
                )
                session.fail(
                    -1001,
                    awaitHiResponse.msg + "]"
                )
            } else {
                session.setOrder(orderEntity)
                val context = activityRef.get()
                if (context == null || context.isFinishing) {
                    reportFailure(
                        session,
                        -1002,
                        ""
                    )
                    session.fail(
                        -1002,
                        ""
                    )
                } else {
                    session.adSlot.setSdkType(orderEntity.parseSDKType())
                    // The non-null assertion throws if advertCode is null, and the catch below
                    // turns that into -1001.
                    session.adSlot.setPosId(orderEntity.advertCode!!)
                    sessionOrders[session] = orderEntity
                    session.reportExpose()
                    view.onStart()
                    loadAd(session)
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            // Cancellation from cancel() surfaces as this exception type, which Kotlin's
            // CancellationException aliases on the JVM, so it is not reported as an error.
            if (e !is CancellationException) {
                reportFailure(session, -1001, e.message.toString())
                session.fail(-1001, e.message.toString())
            }
        }
    }

    /**
     * 发送任务MQ通知
     */
    private suspend fun sendMqNotice(session: AdSession, orderEntity: HBOrderEntity) {
        try {
            HBRewardRequest.fromAdSlot(session.adSlot).apply {
                orderNo = orderEntity.orderNo
            }.let { request ->
                val response = ApiHolder.api.createReward(request).awaitHiResponse()
                if (response.isSuccess()) {
                    view.onResult(true, 0, "任务MQ通知成功")
                } else {
                    // A blank or null message yields just the code, e.g. "500"; otherwise the
                    // result looks like "500:timeout".
                    val msg = if (response.msg.isNullOrBlank()) "${response.code}"
                    else "${response.code}:${response.msg}"
                    view.onResult(false, -1005, msg)
                    session.reportSendError(-1005, msg)
                    logDebug("send MQ failed: [-1005, $msg]")
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            // Any throwable, network errors included, is reported to the view and the tracker as
            // -1005 with the exception message.
            view.onResult(false, -1005, e.message.toString())
            session.reportSendError(-1005, e.message.toString())
            logDebug("send MQ failed Exception: [-1005, ${e.message}]")
        }
    }


    override fun cancel() {
        // Cancels running coroutines, clears the busy flag and drops all pending timeouts; no
        // failure is reported to the view.
        scope.cancelJob()
        requesting.set(false)
        cancelTimeout(null)
    }

    //1000ms内重复点击2次，第二次不会触发下面的代码
    private val EXPOSE_THRESHOLD_MILLIS: Long = 1000

    override fun load(session: AdSession) {
        // A call while a request is in flight, or a throttled click within 1000 ms, is ignored
        // without any report.
        if (requesting.get() || ClickThrottle.isThrottled(EXPOSE_THRESHOLD_MILLIS)) {
            logDebug("")
            return
        }
        session.reportStart()

        // Sets requesting to true before the coroutine starts, so a repeated call is rejected at
        // once.
        startTimeout(session)

        scope.launch {
            logDebug("开始创建订单")
            requestOrder(session)
        }
    }
}
