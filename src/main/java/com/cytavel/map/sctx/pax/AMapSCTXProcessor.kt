/*
 * Shows a passenger's view of a shared trip on an AMap map through a PassengerRouteManager, and
 * reports its progress as tracking events. Callers supply the map, option, order and callback
 * through setters, then call start(). start() builds route overlay options from the option and
 * order, creates the manager, registers a route callback and places address and relay markers. The
 * callback keeps the latest driver position and ETA, passes the ETA to the PassengerCallback, and
 * counts errors that are not ignored toward a downgrade through PaxTracker. destroy() clears
 * markers, manager, references and counters so the same instance can be started again.
 */
package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.sctx.OrderProperty
import com.amap.sctx.PassengerRouteManager
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXConfig
import com.amap.sctx.UserInfo
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.InfoWindowFactory
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.toGDLatLng
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.base.UbtSCTXETA
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.pax.report.EtaReporter
import com.cytavel.map.sctx.pax.report.PaxUbtHelper
import com.cytavel.map.sctx.pax.marker.IconMarker
import com.cytavel.map.sctx.pax.marker.TextMarker
import com.cytavel.map.sctx.passenger.PassengerCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.SctxLogger
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.base.AMapNaviProvider
import com.cytavel.rentcar.R
import java.util.Locale

/**
 * One instance holds one order and one route manager at a time. Both an order and an option must
 * be set before start(), because initRoute returns without doing anything if either is missing.
 */
internal class AMapSCTXProcessor(var context: Context) {

    /**
     * Codes in this set, including 0, never add to errorCount. Code 0 still records the first
     * driver position in onError before this set is checked.
     */
    private var ignoredErrorCodes = setOf<Int>(
        0, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009,
        1010, 1011, 1012, 1013, 1014, 1015, 1016,
        3002, 3003, 3004, 3005, 3006, 3007, 3008, 3011,
        4001, 4002
    )

    /**
     * Counts errors outside ignoredErrorCodes; only destroy() resets it. The check uses >=, so
     * once the threshold is reached, every later counted error triggers the downgrade again.
     */
    private var errorCount = 0

    private var routeManager: PassengerRouteManager? = null

    private var aMap: HLMap? = null

    private var option: ProcessorOption? = null

    private var callback: PassengerCallback? = null

    private var order: HLSCTXPaxOrderEntity? = null

    /**
     * Last driver position reported by the route callback, or null before the first report. A null
     * coordinate from the SDK is stored as (0, 0).
     */
    private var driverPosition: LatLng? = null

    /**
     * Text labels holding the order's short start and end addresses. updateMarkers rebuilds them
     * and updateRouteStyle changes their alpha.
     */
    private var startMarker: TextMarker? = null

    private var endMarker: TextMarker? = null

    /**
     * Relay markers exist only for relay orders while the status is PICKUP_PASSENGER, and are
     * replaced on each updateRelayMarker call.
     */
    private var relayEndMarker: IconMarker? = null

    private var relayNameMarker: TextMarker? = null

    /**
     * Keeps repeated start() calls from building a second manager. Only resetStarted() and
     * destroy() clear it.
     */
    private var started = false

    /**
     * Makes the first-position timing and the loading-done event fire once per start cycle, until
     * destroy() clears it.
     */
    private var firstPositionReceived = false

    /**
     * Blank 1x1 bitmap used when traffic icons are off. It is kept here so destroy() can recycle
     * it.
     */
    private var trafficBitmap: Bitmap? = null

    /**
     * Replaced on every route status change. onDriverPositionChange reads it, so the ETA it
     * reports comes from the most recent status change, or default values before the first one.
     */
    private var etaModel: HLSCTXETAModel = HLSCTXETAModel()

    private var useTrafficIcons: Boolean = true


    /**
     * Merges the order's business info with the error code and text. A null info becomes an empty
     * string, and on a key clash the right-hand entries win, as with Kotlin map plus. Example: an
     * init failure arrives here as code -1100 with the exception text.
     */
    private fun sendErrorEvent(code: Int, info: String?) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_AMAP_ERROR
        event.businessInfo =
            (PaxUbtHelper.build(order) + mapOf("errorCode" to code.toString(), "errorInfo" to info.orEmpty())) as HashMap<String, String>
        sendCustomEvent(event)
    }

    /**
     * Adds the ETA details, built from UbtSCTXETA, and source "1" to the order's business info.
     */
    private fun sendEtaEvent(etaTime: String, dis: String, loc: String, timestamp: String) {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA
        event.businessInfo =
            (PaxUbtHelper.build(order) + mapOf("etaInfo" to PaxUbtHelper.build(UbtSCTXETA(etaTime, dis, loc, timestamp)),
                "source" to "1")) as HashMap<String, String>
        sendCustomEvent(event)
    }

    /**
     * Only events whose runtime class is HLMapCustomEvent or a subclass reach UbtTracker, because
     * only those carry a pointId and categoryId. Other events are dropped without notice.
     */
    private fun sendCustomEvent(event: HLMapEvent?) {
        event ?: return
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

    /**
     * A marker is rebuilt only when its short address is non-empty. Otherwise the previous marker,
     * if any, is kept and repositioned.
     */
    private fun updateMarkers() {
        order?.let {
            val startAddr = it.paxOrderInfo?.startPos?.shortAddress
            if (!startAddr.isNullOrEmpty()) {
                startMarker = TextMarker(context, startAddr, 15f)
            }
            val endAddr = it.paxOrderInfo?.endPos?.shortAddress
            if (!endAddr.isNullOrEmpty()) {
                endMarker = TextMarker(context, endAddr, 20f)
            }
            refreshMarkerPositions()
        }
    }

    /**
     * Each marker is removed before it is attached again, so it is never on the map twice. A
     * missing position falls back to (0, 0).
     */
    private fun refreshMarkerPositions() {
        startMarker?.remove()
        endMarker?.remove()
        startMarker?.let {
            val startPos = order?.paxOrderInfo?.startPos
            it.setPosition(LatLng(startPos?.lat ?: 0.0, startPos?.lng ?: 0.0))
            it.attachTo(aMap)
            it.show()
        }
        endMarker?.let {
            val endPos = order?.paxOrderInfo?.endPos
            it.setPosition(LatLng(endPos?.lat ?: 0.0, endPos?.lng ?: 0.0))
            it.attachTo(aMap)
            it.show()
        }
    }

    /**
     * Draws the relay end icon and its text label only for a relay order in PICKUP_PASSENGER that
     * has an end point. A latitude or longitude of exactly 0 is treated as a missing end point.
     */
    private fun updateRelayMarker() {
        val o: HLSCTXPaxOrderEntity = order ?: return
        if (!o.isRelayOrder) {
            return
        }
        if (o.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            return
        }
        val endPoint: HLSCTXPosition? = o.mainRelayOrderEndPoint
        if (endPoint == null || endPoint.lat == 0.0 || endPoint.lng == 0.0) {
            return
        }
        relayEndMarker?.remove()

        IconMarker(
            this.context, BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point), -2f
        ).apply {
            setPosition(LatLng(endPoint.lat, endPoint.lng))
            attachTo(aMap)
            show()
            relayEndMarker = this
        }

        relayNameMarker?.remove()
        TextMarker(
            this.context, "上一单终点", -2f
        ).apply {
            setPosition(LatLng(endPoint.lat, endPoint.lng))
            attachTo(aMap)
            show()
            relayNameMarker = this
            setAnchor(-0.2f, 0.5f)
        }
    }

    /**
     * Does nothing until routeManager exists, so setOrder before start() only stores the order,
     * and start() calls this again afterwards. PICKUP_PASSENGER shows only the start markers and
     * SEND_PASSENGER shows only the end markers. Any other status leaves the alpha values
     * unchanged but still passes the mapped state to the manager.
     */
    private fun updateRouteStyle() {
        routeManager?.apply {
            startPointMarker?.setAnchor(0.5f, 0.73f)
            endPointMarker?.setAnchor(0.5f, 0.73f)
            when (order?.paxOrderInfo?.orderStatus) {
                "PICKUP_PASSENGER" -> {
                    startPointMarker?.alpha = 1f
                    endPointMarker?.alpha = 0f
                    startMarker?.alpha = 1f
                    endMarker?.alpha = 0f
                }
                "SEND_PASSENGER" -> {
                    startPointMarker?.alpha = 0f
                    endPointMarker?.alpha = 1f
                    startMarker?.alpha = 0f
                    endMarker?.alpha = 1f
                }
            }

            val state = BusinessInfoBuilder.toOrderState(order?.paxOrderInfo?.orderStatus ?: "")
            this.setOrderState(state)

            startPointMarker?.zIndex = 30f
            endPointMarker?.zIndex = 35f
        }
    }

    /**
     * Any exception in this block is reported as error -1100, and routeManager keeps its previous
     * value (null on a first start).
     */
    private fun initRoute() {
        order ?: return
        option ?: return
        try {
            val routeOption = RouteOverlayOptions()
                .carIcon(option?.carIcon()?.delegate as? BitmapDescriptor)
                .startPointIcon(option?.startPointIcon()?.delegate as? BitmapDescriptor)
                .also {
                    // Waypoints are shown only when vehicleIsNormal is 1.
                    val isNormal = order?.vehicleIsNormal == 1
                    if (isNormal) {
                        it.setWayPointVisible(true)
                    }
                }
                .endPointIcon(option?.endPointIcon()?.delegate as? BitmapDescriptor)
                .setStartWayPointDescriptor(option?.startWayPointIcon()?.delegate as? BitmapDescriptor)
                .setEndWayPointDescriptor(option?.endWayPointIcon()?.delegate as? BitmapDescriptor)
                .also {
                    if (!useTrafficIcons) {
                        // When traffic icons are off, the same blank bitmap descriptor is used for
                        // all six traffic states, so the route line has no traffic colouring.
                        val tb: Bitmap? = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                        trafficBitmap = tb
                        if (tb != null) {
                            val icon = BitmapDescriptorFactory.fromBitmap(tb).delegate as? BitmapDescriptor
                            it.defaultRouteRes(icon)
                            it.smoothTrafficRes(icon)
                            it.slowTrafficRes(icon)
                            it.jamTrafficRes(icon)
                            it.veryJamTrafficRes(icon)
                            it.unknownTrafficRes(icon)
                        }
                    } else {
                        val icons = option?.routeTrafficIcons()
                        it.defaultRouteRes(icons?.defaultRoute()?.delegate as? BitmapDescriptor)
                        it.smoothTrafficRes(icons?.smoothTraffic()?.delegate as? BitmapDescriptor)
                        it.slowTrafficRes(icons?.slowTraffic()?.delegate as? BitmapDescriptor)
                        it.jamTrafficRes(icons?.jamTraffic()?.delegate as? BitmapDescriptor)
                        it.veryJamTrafficRes(icons?.veryJamTraffic()?.delegate as? BitmapDescriptor)
                        it.unknownTrafficRes(icons?.unknownTraffic()?.delegate as? BitmapDescriptor)
                    }
                }
                .walkRouteRes(option?.walkRouteIcon()?.delegate as? BitmapDescriptor)
                .infoWindowAdapter(InfoWindowFactory.create(option?.infoWindowProvider()))
                .routeLineWidth(option?.routeLineWidth() ?: 50f)
                .forceZoomToSpanWhenRouteUpdate(true)
                .margin(option?.marginLeft() ?: DEFAULT_PADDING,
                    option?.marginTop() ?: DEFAULT_PADDING,
                    option?.marginRight() ?: DEFAULT_PADDING,
                    option?.marginBottom() ?: DEFAULT_PADDING)
                .setAutoZoomToSpanEnable(true)
                .intervalForRefreshDriverPosition(3000)

            val driverOrderId = order?.driverOrderId

            // For a normal vehicle, the property holds the driver order id only. Otherwise it also
            // holds a UserInfo with the passenger order id and the start and end points.
            var orderProperty: OrderProperty? = null
            if (order?.vehicleIsNormal == 1) {
                orderProperty = OrderProperty(0, driverOrderId)
            } else {
                val userInfo: UserInfo =
                    UserInfo(order?.paxOrderInfo?.paxOrderId,
                        order?.paxOrderInfo?.startPos?.toGDLatLng(),
                        order?.paxOrderInfo?.endPos?.toGDLatLng(),
                        0,
                        0)
                orderProperty = OrderProperty(1, driverOrderId, userInfo)
            }

            // Set through static SCTXConfig before the manager is created.
            SCTXConfig.setKeepAliveEnable(false)
            val aMap = this.aMap?.getAMap() as? AMap
            val manager = AMapNaviProvider.createRouteManager(context, aMap, routeOption)

            manager.setWalkRouteLineEnable(option?.walkRouteLineEnable() ?: false)
            // Falls back to 10 * 1000 = 10000 when the option does not set an interval.
            manager.setAutoZoomToSpanInterval(option?.autoZoomToSpanInterval() ?: 10 * 1000)
            manager.setPassengerOverlayRouteCallback(object : PassengerRouteManager.PassengerRouteCallback {
                override fun onDriverPositionChange(latLng: com.amap.api.maps.model.LatLng?) {
                    driverPosition = LatLng(latLng?.latitude ?: 0.0, latLng?.longitude ?: 0.0)
                    SctxLogger.log("onDriverPositionChange - ${latLng?.toString()}")
                    try {
                        // Uses the current etaModel, which the status callback sets. Exceptions
                        // are only printed, so a reporting failure cannot break position updates.
                        EtaReporter.report(order?.paxOrderInfo?.orderStatus.orEmpty(),
                            etaModel.duration.toString(),
                            etaModel.distance.toString(),
                            driverPosition,
                            order)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(errorCode: Int, errorInfo: String?) {
                    SctxLogger.log("onError - $errorCode - $errorInfo")

                    // Code 0 is not reported as an error. The first time it arrives, it marks the
                    // first driver position and sends the loading-done event.
                    if (errorCode != 0) {
                        this@AMapSCTXProcessor.sendErrorEvent(errorCode, errorInfo)
                    } else {
                        if (!firstPositionReceived) {
                            firstPositionReceived = true
                            PaxTracker.recordFirstPosition(manager.driverPositionUpdateTimestamp)
                            sendLoadingDoneEvent()
                        }
                    }

                    if (ignoredErrorCodes.contains(errorCode)) {
                        return
                    }

                    // Example: if maxErrorCount() returns 3, the third counted error (say 2001
                    // three times) triggers the downgrade, and each counted error after that
                    // triggers it again.
                    errorCount++
                    // 错误次数达到阈值后降级
                    if (errorCount >= SctxSettings.maxErrorCount()) {
                        sendGdDowngradeEvent()
                        PaxTracker.downgrade()
                        PaxTracker.resetTimer()
                    }
                }

                override fun onRouteStatusChange(status: Int,
                    ratio: Float,
                    timestamp: Long,
                    remainingDistance: Float,
                    estimatedTime: Long) {
                    SctxLogger.log("onRouteStatusChange - $status $ratio $timestamp $remainingDistance $estimatedTime")

                    etaModel = HLSCTXETAModel().apply {
                        duration = estimatedTime
                        distance = remainingDistance
                    }
                    callback?.onEtaUpdated(etaModel)

                    // Formats longitude before latitude, with six decimals. Locale.ENGLISH keeps
                    // the dot separator: lat 22.5 and lng 114.05 give "114.050000,22.500000". The
                    // value is empty before any position arrives.
                    val loc = driverPosition?.let {
                        "%.6f,%.6f".format(Locale.ENGLISH, it.longitude, it.latitude)
                    } ?: ""
                    // This is 0 when no manager is stored yet, which holds while initRoute is
                    // still running.
                    val timestamp = this@AMapSCTXProcessor.getDriverPositionUpdateTimestamp().toString()
                    this@AMapSCTXProcessor.sendEtaEvent(estimatedTime.toString(),
                        remainingDistance.toString(),
                        loc,
                        timestamp)
                }
            })

            // For a normal vehicle, a failed setOrderProperty is only printed and the manager is
            // kept. Otherwise the manager is destroyed before the exception is rethrown, so the
            // outer catch reports it without storing a half-built manager.
            if (order?.vehicleIsNormal == 1) {
                try {
                    manager.setOrderProperty(orderProperty,
                        order?.paxOrderInfo?.startPos?.toGDLatLng(),
                        order?.paxOrderInfo?.endPos?.toGDLatLng(),
                        order?.paxOrderInfo?.startPos?.shortAddress ?: "",
                        order?.paxOrderInfo?.endPos?.shortAddress ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    manager.setOrderProperty(orderProperty)
                } catch (e: Exception) {
                    manager.destroy()
                    throw e
                }
            }

            // The manager is stored before the markers are built, and the markers are built only
            // on this path.
            routeManager = manager
            updateMarkers()
            updateRelayMarker()

        } catch (e: Exception) {
            this@AMapSCTXProcessor.sendErrorEvent(-1100, e.toString())
            return
        }
    }

    /**
     * Reports the milliseconds since PaxTracker.startTime(), with sctxType "1".
     */
    private fun sendLoadingDoneEvent() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE
        event.businessInfo = (PaxUbtHelper.build(order) + mapOf(
            "loadingDone" to (System.currentTimeMillis() - PaxTracker.startTime()).toString(),
            "sctxType" to "1"
        )) as HashMap<String, String>
        sendCustomEvent(event)
    }

    private fun sendGdDowngradeEvent() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_GD_DOWNGRADE
        event.businessInfo = PaxUbtHelper.build(order)
        sendCustomEvent(event)
    }

    private fun sendStartEvent() {
        val event = HLSCTXCustomEventValues.HL_SCTX_PAX_START
        event.businessInfo = PaxUbtHelper.build(order)
        sendCustomEvent(event)
    }

    /**
     * Must be called before start(). A later call does not move a manager that already exists.
     */
    fun setAMap(aMap: HLMap) {
        this.aMap = aMap
    }

    // 空实现
    fun updateDriverPosition(position: HLSCTXPosition?) {
    }

    fun setCallback(callback: PassengerCallback) {
        this.callback = callback
    }

    /**
     * Restyles immediately when a manager exists. Address and relay markers are rebuilt only in
     * initRoute, not here.
     */
    fun setOrder(order: HLSCTXPaxOrderEntity) {
        this.order = order
        updateRouteStyle()
    }

    fun setOption(option: ProcessorOption) {
        this.option = option
    }

    fun setUseTrafficIcons(enable: Boolean) {
        useTrafficIcons = enable
    }

    /**
     * Has no effect before start(), because routeManager is still null.
     */
    fun setNavigationMargin(left: Int, top: Int, right: Int, bottom: Int) {
        routeManager?.setNavigationLineMargin(left, right, top, bottom)
        routeManager?.zoomToSpan()
    }

    fun zoomToSpan() {
        routeManager?.zoomToSpan()
    }

    /**
     * The start event is sent before the flag is set. If initRoute fails, started stays true, so
     * further calls do nothing until resetStarted() or destroy(). updateRouteStyle runs after
     * initRoute, because it needs the manager.
     */
    fun start() {
        if (started) {
            return
        }
        sendStartEvent()
        started = true
        initRoute()
        updateRouteStyle()
        routeManager?.getStartPointMarker()?.isClickable = false
    }

    /**
     * Does not touch routeManager. The next start() builds a new manager and replaces the stored
     * reference.
     */
    fun resetStarted() {
        started = false
    }


    /**
     * Keeps context, aMap and useTrafficIcons, so setOption, setOrder and start() can be called
     * again. driverPosition and etaModel are not cleared, so getDriverPos still returns the last
     * position afterwards.
     */
    fun destroy() {
        firstPositionReceived = false
        started = false
        errorCount = 0
        startMarker?.remove()
        endMarker?.remove()
        relayEndMarker?.remove()
        relayNameMarker?.remove()
        routeManager?.destroy()
        routeManager = null
        callback = null
        option = null
        order = null
        trafficBitmap?.recycle()
        trafficBitmap = null
    }


    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverLatLng(): LatLng {
        return driverPosition ?: LatLng(0.0, 0.0)
    }

    /**
     * Returns null before the first position report, and a new HLBasePosition on each call
     * otherwise.
     */
    fun getDriverPos(): HLBasePosition? {
        return driverPosition?.let {
            HLBasePosition().also { pos ->
                pos.lat = it.latitude
                pos.lng = it.longitude
            }
        }
    }

    /**
     * Returns 0 when there is no manager or when reading the timestamp throws.
     */
    fun getDriverPositionUpdateTimestamp(): Long {
        try {
            return routeManager?.driverPositionUpdateTimestamp ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    companion object {
        /**
         * Used for each margin side that the option leaves null.
         */
        const val DEFAULT_PADDING = 50
    }
}
