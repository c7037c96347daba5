/*
 * Coordinates a driver session. Location fixes from BundleManager go to the position, traffic and
 * route processors. Order, status and pickup/drop-off point changes go to the order, position,
 * route and GD route processors. start() binds location and, if the periodic flag is set, starts a
 * timer that does the dispatching instead of the listener. stop() reports, unbinds and clears
 * everything. currentLocation, lastLocationTime and locationIntervalMs are shared by the listener
 * path and the timer path. loadPeriodicFlag() has to run before start(), because start() reads
 * periodicEnabled only once.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.CoroutineTimer
import com.cytavel.map.sctx.utils.EtaReporter
import com.cytavel.map.sctx.utils.TimerScope
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BundleHelper
import com.cytavel.mapbundle.BundleLocationListener
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.mapbundle.MapServiceConfig
import com.cytavel.mapbundle.base.AMapNaviProvider

/**
 * 司导相关调度器
 */
class HLSCTXDriverDispatcher(
    var context: Context
) : HLSCTXDriverBase(), BundleLocationListener {

    private val positionProcessor = HLSCTXDriverPositionProcessor(context)

    private val orderProcessor = HLSCTXDriverOrderProcessor()

    private val routeProcessor = HLSCTXDriverRouteProcessor(context)

    private val gdRouteProcessor = HLSCTXDriverGDRouteProcessor(context)

    /**
     * The traffic processor is given this same order processor instance, so both work from one
     * order store.
     */
    private val trafficProcessor = HLSCTXDriverTrafficProcessor().apply { setOrderProcessor(orderProcessor) }

    /**
     * Holds the driver order IDs added through addOrders. The set drops duplicates, and
     * removeOrder calls stop() once it becomes empty.
     */
    private val activeOrders = mutableSetOf<String>()

    private var routePoints: List<HLLatLonPoint> = mutableListOf()

    private var currentLocation: AMapLocation? = null

    private var started = false
    /**
     * refreshRoute does nothing while this is false.
     */
    private var navigating = false
    /**
     * Path id of the last navigation route handed to uploadGDRoute. A different id from the
     * navigator marks the next upload as a reset.
     */
    private var routePathId = 0L

    /**
     * Wall-clock time of the last successful fix. The periodic task compares it with the interval.
     */
    private var lastLocationTime = 0L
    /**
     * When true, listener fixes are only stored and the timer does the dispatching. When false,
     * each fix is dispatched as soon as it arrives.
     */
    private var periodicEnabled = false
    /**
     * Starts at 3000 ms and is changed only by updateLocationInterval. It feeds both
     * getServiceConfig and the timer's interval provider.
     */
    private var locationIntervalMs = 3000L
    private val scheduler = CoroutineTimer(scope = TimerScope())

    private var mode = 0

    /**
     * Builds common info from the first order the map yields, adds all orders and the last fix,
     * then tracks the event. With no fix, curLatLon becomes the text "null,null".
     */
    private fun reportLocationError(errorCode: Int, info: String) {
        val orderList = orderProcessor.getDriverOrder().values.toList()
        val firstOrder = orderList.firstOrNull()
        
        HLSCTXCustomEventValues.HL_SCTX_DRIVER_LOCATION_ERROR.businessInfo = (
            BusinessInfoBuilder.buildCommonInfo(firstOrder) + mapOf(
                "orderArray" to BusinessInfoBuilder.buildOrderArray(orderList),
                "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                "errorInfo" to info,
                "errorCode" to errorCode.toString()
            )
        ) as HashMap<String, String>
        trackEvent(HLSCTXCustomEventValues.HL_SCTX_DRIVER_LOCATION_ERROR)
    }

    /**
     * Also records the order count, and the fix accuracy, which is empty when there is no fix.
     */
    private fun reportDriverStart() {
        val orderList = orderProcessor.getDriverOrder().values.toList()
        val firstOrder = orderList.firstOrNull()
        
        HLSCTXCustomEventValues.HL_SCTX_DRIVER_START.businessInfo = (
            BusinessInfoBuilder.buildCommonInfo(firstOrder) + mapOf(
                "orderArray" to BusinessInfoBuilder.buildOrderArray(orderList),
                "orderNum" to orderList.size.toString(),
                "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                "locationAcc" to "${currentLocation?.accuracy ?: ""}"
            )
        ) as HashMap<String, String>
        trackEvent(HLSCTXCustomEventValues.HL_SCTX_DRIVER_START)
    }

    /**
     * Only events that are HLMapCustomEvent instances are sent. Null and other event types are
     * dropped silently.
     */
    private fun trackEvent(event: HLMapEvent?) {
        if (event != null) {
            val businessInfo = event.businessInfo
            val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
                val customEvent = event as HLMapCustomEvent
                UbtEvent(customEvent.pointId, customEvent.categoryId).apply { addBusinessInfo(businessInfo) }
            } else {
                null
            }
            if (ubtEvent != null) {
                UbtTracker.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Hitch registration looks only at the first order present at this moment, so orders added
     * after start() do not trigger it.
     */
    private fun bindSdk() {
        context = context.applicationContext
        BundleManager.getInstance().addLocationListener(this)
        
        val firstOrder = orderProcessor.getDriverOrder().values.toList().firstOrNull()
        if (firstOrder?.businessType == "biz_hitch") {
            BundleHelper.registerHitchBusiness("hl_map_sctx")
        }
        
        BundleManager.getInstance().startLocation(context, "hl_map_sctx")
    }

    /**
     * Reads the interval at call time, so it reflects the latest updateLocationInterval result.
     */
    override fun getServiceConfig(): MapServiceConfig {
        return MapServiceConfig("hl_sctx", locationIntervalMs)
    }

    /**
     * Uses 3000 ms when there are no orders. Uses the settings pickup interval when any passenger
     * in any order is PICKUP_PASSENGER, and 3000 ms otherwise. For example, two orders with one
     * passenger in PICKUP_PASSENGER get the settings value. If an exception is thrown, the
     * previous interval stays.
     */
    private fun updateLocationInterval() {
        try {
            val map = orderProcessor.getDriverOrder()
            if (map.isEmpty()) {
                locationIntervalMs = 3000L
                return
            }

            val hasOrder = map.any { it -> it.value.paxList.any { it -> it.orderStatus == "PICKUP_PASSENGER" } }
            locationIntervalMs = if (hasOrder) {
                SctxSettings.getPickupLocationInterval(context)
            } else {
                3000L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Fixes still at 0,0 are not forwarded
    private fun dispatchLocation() {
        val location = currentLocation ?: return
        // The condition drops a fix when either coordinate is exactly 0.0, not only when both are.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            positionProcessor.uploadDriverPosition(location)
            trafficProcessor.onLocationChanged(location)
            routeProcessor.onLocationChanged(location)
        }
    }

    /**
     * Makes a one-off request. On success it stores the fix and updates the timestamp but does not
     * dispatch; the caller's dispatchLocation handles that. Failures are ignored here.
     */
    private fun listenLocation() {
        BundleManager.getInstance().requestLocation(context, object : LocationCallback {
            override fun onLocationSuccess(location: AMapLocation) {
                currentLocation = location
                trafficProcessor.onLocationChanged(location)
                lastLocationTime = System.currentTimeMillis()
            }
            
            override fun onLocationFail(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * Read on every tick, so interval changes reach the running timer without restarting it.
     */
    private fun currentIntervalMs(): Long {
        return locationIntervalMs
    }

    /**
     * Only the position and route processors receive the callback.
     */
    fun addCallback(callback: HLSCTXDriverCallback) {
        positionProcessor.setCallback(callback)
        routeProcessor.setCallback(callback)
    }

    override fun onLocationSuccess(location: AMapLocation) {
        currentLocation = location
        lastLocationTime = System.currentTimeMillis()
        if (!periodicEnabled) {
            dispatchLocation()
        }
    }

    /**
     * Listener failures are only reported to analytics; the stored fix is kept.
     */
    override fun onLocationFail(errorCode: Int, msg: String) {
        reportLocationError(errorCode, msg)
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * Every processor except traffic gets the new point first. Then the route is re-uploaded with
     * a source tag chosen by point type; that upload is skipped when not navigating.
     */
    fun onPointUpdate(updateEntity: HLSCTXUpdatePointEntity) {
        orderProcessor.updatePoint(updateEntity)
        positionProcessor.updatePoint(updateEntity)
        routeProcessor.updatePoint(updateEntity)
        gdRouteProcessor.updatePoint(updateEntity)
        val source = when (updateEntity.pointType) {
            HLSCTXPointType.START -> "START_UPDATE"
            HLSCTXPointType.END -> "DESTINATION_UPDATE"
        }
        refreshRoute(source)
    }

    /**
     * Removing the last active order calls stop(), which clears every processor and ends location
     * updates.
     */
    fun removeOrder(driverOrderId: String) {
        orderProcessor.removeOrder(driverOrderId)
        positionProcessor.removeOrder(driverOrderId)
        routeProcessor.removeOrder(driverOrderId)
        gdRouteProcessor.removeOrder(driverOrderId)
        activeOrders.remove(driverOrderId)
        if (activeOrders.isEmpty()) {
            stop()
        }
    }

    /**
     * The interval is recomputed after the status change, so a switch into or out of
     * PICKUP_PASSENGER takes effect on the next tick.
     */
    fun updateOrderStatus(driverOrderId: String, paxOrderId: String, orderStatus: String) {
        orderProcessor.updateOrderStatus(driverOrderId, paxOrderId, orderStatus)
        routeProcessor.updatePaxOrderStatus(driverOrderId, paxOrderId, orderStatus)
        positionProcessor.updateOrderStatus(driverOrderId, paxOrderId, orderStatus)
        gdRouteProcessor.updateOrderStatus(driverOrderId, paxOrderId, orderStatus)
        updateLocationInterval()
    }

    fun setRoutePoints(list: List<HLLatLonPoint>) {
        this.routePoints = list
    }

    /**
     * Removing before adding keeps this from being registered twice with the navigator. Turning
     * navigation off resets the ETA location to 0,0.
     */
    fun setNavigating(isNavi: Boolean) {
        this.navigating = isNavi
        if (isNavi) {
            AMapNaviProvider.getNavi(context)?.removeAMapNaviListener(this)
            AMapNaviProvider.getNavi(context)?.addAMapNaviListener(this)
        } else {
            EtaReporter.updateNaviLocation(LatLng(0.0, 0.0))
        }
    }

    /**
     * Flips the flag on the stored entity and then re-adds it, so every processor sees the change.
     * Re-adding also refreshes the route and the interval. An unknown ID does nothing.
     */
    fun setSyncNavigationRoute(syncNavigationRoute: Boolean, driverOrderId: String) {
        orderProcessor.getDriverOrder()[driverOrderId]?.also {
            it.syncGDNavigationRoute = syncNavigationRoute
            addOrders(listOf(it))
        }
    }

    fun getRoutePoints(): List<HLLatLonPoint> {
        return routePoints
    }

    fun updatePlate(plate: String) {
        routeProcessor.setPlateNumber(plate)
    }

    /**
     * If the order processor reports that adding these orders updated the location, the current
     * fix is sent at once rather than waiting for the next one.
     */
    fun addOrders(orders: List<HLSCTXDriverOrderEntity>) {
        val locationUpdated = orderProcessor.addOrders(orders)
        positionProcessor.addOrders(orders)
        routeProcessor.updateOrders(orders)
        gdRouteProcessor.addOrders(orders)
        orders.forEach { activeOrders.add(it.driverOrderId) }
        if (locationUpdated) {
            dispatchLocation()
        }
        refreshRoute("ORDER_STATUS_UPDATE")
        updateLocationInterval()
    }

    fun getMode(): Int {
        return mode
    }

    /**
     * IDs are collected from a snapshot list before removal, so the order map is not changed while
     * it is being read. Removing the last matching active order stops the session.
     */
    fun removeOrdersByBizType(bizType: String) {
        val orders = orderProcessor.getDriverOrder().values.toList()
        val ids = orders.filter { it.businessType == bizType }.map { it.driverOrderId }
        ids.forEach { removeOrder(it) }
    }

    /**
     * Must be called before start(); start() reads the flag only once, when the session begins.
     */
    fun loadPeriodicFlag() {
        periodicEnabled = SctxSettings.isPeriodicLocationEnabled(context)
    }

    /**
     * Needs navigation on and a navigator path. For example, a stored id of 0 and a path id of 5
     * gives isReset true and stores 5. A second call with path 5 gives isReset false.
     */
    fun refreshRoute(source: String = "") {
        if (!navigating) return
        val path = AMapNaviProvider.getNavi(context)?.naviPath ?: return
        val isReset = routePathId != path.pathid
        if (isReset) {
            routePathId = path.pathid
        }
        gdRouteProcessor.uploadGDRoute(path, isReset, source)
    }

    /**
     * bindSdk runs before the started guard, so it runs on every call. The rest runs only on the
     * first call after a stop. The cached location seeds currentLocation so the start event and
     * the first tick have a fix.
     */
    fun start() {
        bindSdk()
        if (started) {
            return
        }
        started = true
        currentLocation = BundleManager.getInstance().getCurrentLocation()
        if (periodicEnabled) {
            scheduler.setIntervalProvider { currentIntervalMs() }
            scheduler.setTask {
                // Ask for a fresh fix when the last one is older than the interval
                val current = System.currentTimeMillis()
                // For example, with a 3000 ms interval and a fix 4000 ms old, a new fix is
                // requested. dispatchLocation runs on every tick either way, sending the stored
                // fix again.
                if (current - lastLocationTime > currentIntervalMs()) {
                    listenLocation()
                }
                dispatchLocation()
            }
            scheduler.start()
        }
        reportDriverStart()
    }

    /**
     * The stop event is reported only when a session was running. The teardown below runs on every
     * call.
     */
    fun stop() {
        if (started) {
            val orderList = orderProcessor.getDriverOrder().values.toList()
            val firstOrder = orderList.firstOrNull()
            
            HLSCTXCustomEventValues.HL_SCTX_DRIVER_STOP.businessInfo = (
                BusinessInfoBuilder.buildCommonInfo(firstOrder) + mapOf(
                    "orderArray" to BusinessInfoBuilder.buildOrderArray(orderList),
                    "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}"
                )
            ) as HashMap<String, String>
            trackEvent(HLSCTXCustomEventValues.HL_SCTX_DRIVER_STOP)
        }
        started = false
        BundleManager.getInstance().stopLocationService()
        BundleManager.getInstance().removeLocationListener(this)
        BundleManager.getInstance().stopLocation("hl_map_sctx")
        routeProcessor.clear()
        orderProcessor.clear()
        positionProcessor.clear()
        trafficProcessor.clear()
        scheduler.stop()
        scheduler.release()
        AMapNaviProvider.getNavi(context)?.removeAMapNaviListener(this)
    }

    /**
     * A newly calculated route is pushed through refreshRoute, which marks it as a reset when its
     * path id differs.
     */
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        refreshRoute("ROUTE_UPDATE")
    }

    /**
     * Navigation fixes feed only the ETA reporter, not the processors.
     */
    override fun onLocationChange(location: AMapNaviLocation?) {
        location?.let { EtaReporter.updateNaviLocation(LatLng(it.coord.latitude, it.coord.longitude)) }
    }

    /**
     * Refreshes only when the navigator's path id differs from the stored one. refreshRoute then
     * sees the same difference and uploads it as a reset.
     */
    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {
        val path = AMapNaviProvider.getNavi(context)?.naviPath ?: return
        val pathId = path.pathid
        if (routePathId != pathId) {
            refreshRoute("ROAD_INFO_NOTICED")
        }
    }

    /**
     * Traffic changes trigger a refresh only when the traffic-route setting is on.
     */
    override fun onTrafficStatusUpdate() {
        if (SctxSettings.isTrafficRouteUpdateEnabled()) {
            refreshRoute("TRAFFIC_UPDATE")
        }
    }
}
