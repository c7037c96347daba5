/*
 * Passenger-side facade that forwards map, order, listener and display calls to one
 * HLSCTXPaxMapNewProcessor and runs its periodic refresh on a CoroutineTimer. start() reports a
 * start tracking event, starts the processor, switches to the application context, picks the
 * refresh interval and launches processor.updateAsync on the timer. stop() reports a stop event
 * with driver timing, resets the timer, releases the "sctx_pax" bundle and destroys the processor.
 * The started flag keeps start() from running twice until stop() clears it.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.CoroutineTimer
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BundleManager

class HLSCTXPaxDispatcher(internal var context: Context) {

    /**
     * Runs processor.updateAsync repeatedly once start() has set its interval and task.
     */
    private val timer = CoroutineTimer()

    private val processor = HLSCTXPaxMapNewProcessor(context)
    /**
     * Guards start() against a second run; only stop() sets it back to false.
     */
    private var started = false

    /**
     * Replaces the held context with the application context and initializes the "sctx_pax" bundle
     * that stop() releases.
     */
    private fun initApplicationContext() {
        context = context.applicationContext
        BundleManager.getInstance().init(context, "sctx_pax")
    }

    private fun reportStartEvent(){
        // Fills the shared start event's business info from the current order before the event is
        // sent.
        HLSCTXCustomEventValues.HL_SCTX_PAX_START_HLSCTX.businessInfo = BusinessInfoBuilder.build(processor.getPaxOrder())
        val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_START_HLSCTX
        val businessInfo = event.businessInfo
        // only custom events are converted and sent to the tracker
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            UbtEvent(customEvent.pointId, customEvent.categoryId).also { it.putBusinessInfo(businessInfo) }
        } else {
            null
        }
        if (ubtEvent != null) {
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    private fun reportStopEvent(){
        val tracker = PassengerTracker
        val driverTime: String
        val timeDiff: String
        if (tracker.isDriverTimeUnknown()) {
            driverTime = "0"
            timeDiff = "-1"
        } else {
            driverTime = tracker.getDriverTime().toString()
            timeDiff = (tracker.getDriverTime() - tracker.getBaseTime()).toString()
        }
        // Example: driver time 5000 and base time 3000 give dri_time "5000" and time_diff "2000";
        // an unknown driver time gives "0" and "-1".
        val timeInfo = hashMapOf("dri_time" to driverTime, "time_diff" to timeDiff)
        // The timing entries are added after the order info, so on equal keys they win.
        HLSCTXCustomEventValues.HL_SCTX_PAX_STOP.businessInfo =
            (BusinessInfoBuilder.build(processor.getPaxOrder()) + timeInfo) as HashMap<String, String>
        val event: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_STOP
        val businessInfo = event.businessInfo
        // only custom events are converted and sent to the tracker
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            UbtEvent(customEvent.pointId, customEvent.categoryId).also { it.putBusinessInfo(businessInfo) }
        } else {
            null
        }
        if (ubtEvent != null) {
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        processor.setIconOffsets(left, top, right, bottom)
    }

    fun setMap(aMap: AMap) {
        processor.attachMap(aMap)
    }

    fun updatePosition(position: HLSCTXPosition?) {
        processor.setEndPosition(position)
    }

    fun setListener(callback: PassengerCallback) {
        processor.setListener(callback)
    }

    fun setRouteOption(option: PassengerMapConfig) {
        processor.isPassengerAhead(option)
    }

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        processor.setPaxOrder(order)
    }

    /**
     * 是否允许地图画线
     *
     * @param flag
     */
    fun setRefreshEnabled(flag: Boolean) {
        processor.setDrawEnabled(flag)
    }

    fun resetTimer() {
        timer.reset()
    }

    /**
     * 刷新视野到合适位置
     */
    fun refresh() {
        processor.fitRouteBounds()
    }

    /**
     * 获取当前司机位置
     */
    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverPos3(): LatLng? {
        return processor.getDriverLatLng()
    }

    /**
     * 获取当前司机位置
     */
    fun getPosition( ): HLBasePosition? {
        return processor.getDriverPos4()
    }

    /**
     * 距离上次司机位置更新已经超过的时长
     *
     * @return 返回单位为毫秒
     */
    fun getElapsedTime(): Long {
        return processor.getLastUpdateTime()
    }

    fun stop() {
        started = false
        // Reported first so the order info is read from the processor before it is destroyed.
        reportStopEvent()
        timer.reset()
        BundleManager.getInstance().release("sctx_pax")
        processor.destroy()
    }

    fun start() {
        // A second call while running does nothing, so no second event or timer task is set up.
        if (started){
            return
        }
        reportStartEvent()
        started = true
        processor.start()
        initApplicationContext()
        // The default interval comes from the settings; an order in the SEND_PASSENGER status uses
        // a fixed 3000 ms instead.
        timer.intervalProvider = { SctxSettings.HLSCTXConfig.getRefreshInterval() }
        try {
            val orderStatus = processor.getPaxOrder()?.paxOrderInfo?.orderStatus
            if (orderStatus  == "SEND_PASSENGER"){
                timer.intervalProvider = {3000L}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Registers the processor update as the timer task; timer.start() then begins running it.
        timer.launch {
            processor.updateAsync()
        }
        timer.start()

    }

}
