/*
 * Wraps one reward-ad request: a random session id, the slot it targets, an optional order set
 * once the server creates one, and a SessionRecorder. Its report methods forward lifecycle steps
 * to AdEventReporter. reportExpose and reportSendError also send "market"-prefixed events through
 * EventTracker, with parameters built by fillParams. Order fields join those parameters only after
 * setOrder has been called.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.service.response.HBOrderEntity
import com.cytavel.rewardad.tracking.EventTracker
import com.cytavel.rewardad.tracking.session.AdEventReporter
import com.cytavel.rewardad.tracking.session.SessionRecorder
import com.cytavel.rewardad.tracking.session.TimedEvent
import java.util.UUID

/**
 * 激励广告单次请求的 Session，承载订单与事件追踪。
 */
class AdSession constructor(val adSlot: AdSlot) {

    /**
     * A fresh random id for each instance; isCurrent compares it with the recorder's current
     * event.
     */
    val sessionId: String = UUID.randomUUID().toString()
    private var order: HBOrderEntity? = null
    val trace = SessionRecorder()

    /**
     * 填充公共埋点参数
     */
    private fun fillParams(param: HashMap<String, String>): HashMap<String, String> {
        param["session"] = sessionId
        param["taskCode"] = adSlot.taskCode
        param["scenename"] = adSlot.sceneNameEn
        param["subsceneNameEn"] = adSlot.subSceneNameEn
        param["platform"] = adSlot.platform
        // Order keys are added only after setOrder; a null advertCode is sent as an empty string.
        order?.let {
            param["order"] = it.orderNo.toString()
            param["advert_code"] = it.advertCode ?: ""
            param["advert_type"] = it.advertType.toString()
        }
        return param
    }

    private fun sendEvent(eventName: String, param: HashMap<String, String>) {
        EventTracker.trackEvent(eventName = eventName, prefix = "market", param = param)
    }

    fun reportStart() = AdEventReporter.reportOrderCreate(this)//1.订单创建

    /**
     * 订单创建成功上报
     */
    fun reportExpose() {
        /**
         * 2.订单创建成功
         */
        AdEventReporter.reportOrderSuccess(this)
        //3.订单创建埋点
        sendEvent("triggerExpose_market_ad_profit_order_create", fillParams(hashMapOf()))
    }

    fun reportFinish() = AdEventReporter.reportVideoLoadStart(this)//4.视频资源开始下载

    fun reportSuccess(code: Int, msg: String) = AdEventReporter.reportVideoFailed(this,code,msg)

    fun fail(code: Int, msg: String) = AdEventReporter.reportOrderFailed(this, code, msg)


    fun setOrder(data: HBOrderEntity) {
        order = data
    }

    fun getTraceInfo(): TimedEvent? {
        return trace.current
    }

    fun isCurrent(): Boolean {
        // False when the recorder has no current event, or when that event belongs to another
        // session id.
        return trace.current?.sessionId == sessionId
    }

    fun reportSendError(code: Int, msg: String?) {
        // The common parameters plus the error code and message; a null message is sent as an
        // empty string.
        sendEvent("apmError__market_ad_profit_respond", fillParams(hashMapOf()).apply {
            put("code", "$code")
            put("message", msg ?: "")
        })
    }

}
