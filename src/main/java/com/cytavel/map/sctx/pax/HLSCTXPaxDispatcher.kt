/*
 * Wraps one HLSCTXPaxMapNewProcessor and one CoroutineTimer, and passes map, order, callback,
 * option and end-point settings straight to the processor. startTracking runs in a fixed order: it
 * reports a start event, marks the dispatcher as started, refreshes the end points, switches to
 * the application context and loads the sctx_pax bundle, registers the scheduled lambdas, launches
 * route preparation and then starts the timer. stopTracking undoes this: it clears the flag,
 * reports a stop event with driver timing, cancels the timer, unloads the bundle and releases the
 * processor. The started flag is the only state this class keeps, and only startTracking reads it.
 */
package com.cytavel.map.sctx.pax

import android.content.Context
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.PassengerCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.ubt.BusinessInfoBuilder
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.CoroutineTimer
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BundleManager

internal class HLSCTXPaxDispatcher(var context: Context) {

    private val scheduler: CoroutineTimer = CoroutineTimer()
    /**
     * The processor is built with the context passed in, so when useApplicationContext later
     * replaces that context, the processor still holds the first one.
     */
    private val processor: HLSCTXPaxMapNewProcessor = HLSCTXPaxMapNewProcessor(this.context)

    /**
     * This flag keeps startTracking from running twice. stopTracking clears it but has no guard of
     * its own, so each call to stopTracking reports a stop event and releases the processor again.
     */
    private var started = false

    /**
     * 锁定可视区
     * @params left, top, right, bottom
     */
    fun updateRect(left: Int, top: Int, right: Int, bottom: Int) {
        processor.setMarkerSizes(left, top, right, bottom)
    }

    /**
     * 初始化地图
     * @param map 地图
     */
    fun setMap(map: HLMap) {
        processor.setMap(map)
    }

    /**
     * 设置终点坐标
     * @param position 终点坐标
     */
    fun updatePosition(position: HLSCTXPosition?) {
        processor.setEndPosition(position)
    }

    /**
     * 设置结果回调
     * @param callback 结果回调
     */
    fun setCallback(callback: PassengerCallback) {
        processor.setCallback(callback)
    }

    /**
     * 设置订单
     * @param order 订单信息
     */
    fun setOrder(order: HLSCTXPaxOrderEntity) {
        processor.setOrderEntity(order)
    }

    /**
     * 设置配置
     */
    fun setOption(option: ProcessorOption) {
        processor.setOption(option)
    }

    /**
     * 设置是否显示引导Marker
     * @param enabled 开关
     */
    fun setEnabled(enabled: Boolean) {
        processor.setShowRoute(enabled)
    }

    /**
     * 停止计划任务
     */
    fun cancelScheduler() {
        scheduler.cancel()
    }

    /**
     * 将视野设置到车和终点两个点下的最大视野范围
     */
    fun stopProcessor() {
        // This only calls fitBounds; the started flag, the timer and the bundle are left as they
        // are.
        processor.fitBounds()
    }

    /**
     * 获取当前位置
     */
    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverLatLng(): LatLng? {
        return processor.getDriverLatLng()
    }

    /**
     * 获取基础坐标
     */
    fun getBasePosition(): HLBasePosition? {
        return processor.getDriverPos6()
    }

    /**
     * 获取上次更新时间
     */
    fun getDuration(): Long {
        return processor.getLastUpdateTime()
    }

    /**
     * 停止轨迹追踪
     */
    fun stopTracking() {
        started = false
        reportStopEvent()
        scheduler.cancel()
        BundleManager.getInstance().unload("sctx_pax")
        processor.release()
    }

    /**
     * 开始轨迹跟踪
     */
    fun startTracking() {
        if (started) return
        reportStartEvent()
        started = true
        processor.refreshEndpoints()
        useApplicationContext()
        // The first lambda's value comes from SctxSettings. For SEND_PASSENGER orders, a second
        // lambda that returns 3000 is also registered.
        scheduler.schedule { SctxSettings.getIntervalMs() }
        // Any exception while reading the order status is printed and swallowed, so route
        // preparation and the timer still start.
        try {
            if (processor.getOrderEntity()?.paxOrderInfo?.orderStatus == "SEND_PASSENGER") {
                scheduler.schedule { 3000 }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scheduler.launch {
            processor.prepareRoute()
        }
        scheduler.start()
    }

    /**
     * bundle使用 applicationContext 的 context
     */
    private fun useApplicationContext() {
        // The field is overwritten, so from the first start on this dispatcher holds the
        // application context.
        context = context.applicationContext
        BundleManager.getInstance().load(context, "sctx_pax")
    }

    /**
     * 上报开始事件埋点
     */
    private fun reportStartEvent() {
        // apply writes businessInfo onto the shared event constant on every call, so the event
        // carries the order as it is at this call.
        val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_START_HLSCTX.apply {
            businessInfo = BusinessInfoBuilder.build(processor.getOrderEntity())
        }
        val businessInfo = event.businessInfo
        // Only an HLMapCustomEvent has pointId and categoryId. Any other event type produces no
        // UbtEvent, and nothing is tracked.
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            UbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    /**
     * 上报结束事件埋点
     */
    private fun reportStopEvent() {
        val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_STOP.apply {
            val driverTime: String
            val timeDiff: String
            with(PaxTracker) {
                // An invalid PaxTracker reports dri_time 0 and time_diff -1. Otherwise time_diff
                // is driver time minus base time; for example, driver 1500 and base 1000 give 1500
                // and 500.
                if (isInvalid()) {
                    driverTime = "0"
                    timeDiff = "-1"
                } else {
                    driverTime = getDriverTime().toString()
                    timeDiff = (getDriverTime() - getBaseTime()).toString()
                }
            }
            // In the map sum, dri_time and time_diff replace any keys of the same name from the
            // built business info.
            businessInfo = (BusinessInfoBuilder.build(processor.getOrderEntity()) + hashMapOf(
                "dri_time" to driverTime,
                "time_diff" to timeDiff,
            )) as HashMap<String, String>
        }
        val businessInfo = event.businessInfo
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            UbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            UbtTracker.getInstance().track(ubtEvent)
        }
    }
}
