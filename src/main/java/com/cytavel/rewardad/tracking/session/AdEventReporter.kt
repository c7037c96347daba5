package com.cytavel.rewardad.tracking.session

import com.cytavel.rewardad.presenter.AdSession
import com.cytavel.rewardad.tracking.EventTracker

/**
 * Reports an ad session's steps: each is recorded in the session's trace and sent with the session
 * id, the step, the time since the previous step and, for a failure, its code and message.
 */
object AdEventReporter {

    fun reportOrderCreate(session: AdSession) = report(session, "order_create")

    fun reportOrderSuccess(session: AdSession) = report(session, "order_success")

    fun reportOrderFailed(session: AdSession, code: Int, msg: String) = report(session, "order_failed", code, msg)

    fun reportVideoLoadStart(session: AdSession) = report(session, "video_load_start")

    fun reportVideoFailed(session: AdSession, code: Int, msg: String) = report(session, "video_failed", code, msg)

    private fun report(session: AdSession, step: String, code: Int? = null, msg: String? = null) {
        val cost = session.trace.record(TimedEvent(session.sessionId, step))
        val param = hashMapOf(
            "session" to session.sessionId,
            "step" to step,
            "cost" to cost.toString(),
            "taskCode" to session.adSlot.taskCode
        )
        if (code != null) {
            param["code"] = code.toString()
            param["message"] = msg.orEmpty()
        }
        EventTracker.trackEvent("market_ad_profit_session", "market", param)
    }
}
