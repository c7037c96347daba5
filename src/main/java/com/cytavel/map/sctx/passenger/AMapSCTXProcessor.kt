/*
 * Runs a passenger-side shared-trip map on AMap. It builds a PassengerRouteManager from the order
 * and the overlay config, draws address label markers and an optional marker for the previous
 * order's end point, and shows or hides the start and end markers according to the order status.
 * Callers set the map, callback, overlay config and order before start(). After that, setOrder()
 * only reapplies the status to the existing manager. Route callbacks update the ETA model and the
 * last driver position, which the getters read, and send ETA, error, loading-done and downgrade
 * events to UbtTracker. release() removes the markers, destroys the manager and resets the flags
 * so the instance can start again.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.sctx.OrderProperty
import com.amap.sctx.PassengerRouteManager
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXConfig
import com.amap.sctx.UserInfo
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.toGDLatLng
import com.cytavel.map.sctx.marker.IconMarker
import com.cytavel.map.sctx.marker.LabelMarker
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.base.UbtSCTXETA
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.EtaReporter
import com.cytavel.map.sctx.utils.SctxLogger
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.mapbundle.base.AMapNaviProvider
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.rentcar.R
import java.util.Locale

class AMapSCTXProcessor(var context: Context) {

    /**
     * createRoute and the marker updates attach to whatever map is set when they run, so setAMap
     * has to come before start().
     */
    private var aMap: AMap? = null

    fun setAMap(aMap: AMap) {
        this.aMap = aMap
    }

    /**
     * Does nothing until start() has created a manager, so margins set earlier are lost.
     * createRoute takes its initial margins from the overlay config instead.
     */
    fun setRouteMargin(left: Int, top: Int, right: Int, bottom: Int) {
        routeManager?.setNavigationLineMargin(left, right, top, bottom)
        routeManager?.zoomToSpan()
    }

    fun onPositionUpdate(position: HLSCTXPosition?) {

    }

    /**
     * Counts non-ignored onError codes. release() resets it.
     */
    private var errorCount = 0;
    /**
     * Makes the downgrade event fire at most once between release() calls, however many errors
     * arrive after the threshold.
     */
    private var downgradeReported = false
    /**
     * Codes in this set, including 0, never add to errorCount. A nonzero code in the set is still
     * sent through showError.
     */
    private val ignoredErrorCodes = setOf(0, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1015, 1016, 3002, 3003, 3004, 3005, 3006, 3007, 3008, 3011, 4001, 4002)

    private var callback: PassengerCallback? = null
    private var overlayConfig: PassengerMapConfig? = null
    private var order: HLSCTXPaxOrderEntity? = null

    fun setCallback(callback: PassengerCallback) {
        this.callback = callback
    }

    fun setOverlayConfig(option: PassengerMapConfig) {
        overlayConfig = option
    }

    /**
     * Stores the order and reapplies the status alpha and order state to an existing manager. It
     * does not rebuild the route, the label text or the relay markers; those keep what createRoute
     * built.
     */
    fun setOrder(order: HLSCTXPaxOrderEntity) {
        this.order = order
        updateRouteState()
    }

    private var routeManager: PassengerRouteManager? = null
    /**
     * started stops start() from building a second route. stop() only clears the flag, so the next
     * start() rebuilds the route, and createRoute destroys the previous manager once the new one
     * exists.
     */
    private var started = false
    /**
     * Makes the loading-done report happen only once, on the first onError call with code 0.
     */
    private var loadingDone = false
    /**
     * Replaced with a new model on every route status change. onDriverPositionChange reads its
     * duration and distance for EtaReporter, so before the first status change it reports the
     * default model's values.
     */
    private var etaModel = HLSCTXETAModel()
    /**
     * Last position from onDriverPositionChange. It stays null until the first callback and is not
     * cleared by release().
     */
    private var driverPos: LatLng? = null

    private var startMarker: LabelMarker? = null
    private var endMarker: LabelMarker? = null

    private var relayEndMarker: IconMarker? = null
    private var relayLabelMarker: LabelMarker? = null

    companion object {
        const val DEFAULT_MARGIN = 50
    }

    /**
     * When false, createRoute paints every route and traffic texture with one 1x1 blank bitmap.
     * When true, the textures come from overlayConfig.trafficConfig().
     */
    var customRes: Boolean = true

    fun zoomToRoute() {
        routeManager?.zoomToSpan()
    }

    /**
     * If the order or the overlay config is missing, createRoute returns silently but started
     * stays true. Further start() calls then do nothing until stop() or release().
     */
    fun start() {
        if (started) return
        reportStart()
        started = true
        createRoute()
        updateRouteState()
        // Set after createRoute because startPointMarker belongs to the manager created there.
        routeManager?.startPointMarker?.isClickable = false
    }

    fun stop() {
        started = false
    }

    /**
     * Holds the 1x1 bitmap made when customRes is false, so release() can recycle it.
     */
    private var blankBitmap: Bitmap? = null

    /**
     * Resets errorCount, loadingDone and downgradeReported, so a reused instance reports
     * loading-done and downgrade again. etaModel and driverPos are left as they are, so the
     * getters still return the last values.
     */
    fun release() {
        loadingDone = false
        started = false
        errorCount = 0
        downgradeReported = false
        startMarker?.remove()
        endMarker?.remove()
        relayEndMarker?.remove()
        relayLabelMarker?.remove()
        routeManager?.destroy()
        routeManager = null
        callback = null
        overlayConfig = null
        order = null
        blankBitmap?.recycle()
        blankBitmap = null
    }

    /**
     * Merges the order's business info with the code and message; a null message becomes an empty
     * string, and these keys override any with the same name. A UbtEvent is tracked only when the
     * event object is an HLMapCustomEvent.
     */
    private fun showError(errorCode: Int, errorInfo: String?) {
        val evt = HLSCTXCustomEventValues.HL_SCTX_PAX_AMAP_ERROR
        val builtin: HashMap<String, String> = BusinessInfoBuilder.build(order)
        evt.businessInfo =
            (builtin + mapOf("errorCode" to errorCode.toString(), "errorInfo" to (errorInfo ?: ""))) as HashMap<String, String>
        val bi = evt.businessInfo
        if (HLMapCustomEvent::class.java.isAssignableFrom(evt.javaClass)) {
            val ev = UbtEvent(evt.pointId, evt.categoryId)
            ev.setBusinessInfo(bi)
            UbtTracker.getInstance().track(ev)
        }
    }

    /**
     * Serialises the duration, distance, driver position and timestamp into one JSON string under
     * etaInfo, then tracks it like showError does.
     */
    private fun reportEta(duration: String, distance: String, driverPosition: String, updateTimestamp: String) {
        val evt = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA
        val builtin: HashMap<String, String> = BusinessInfoBuilder.build(order)
        evt.businessInfo =
            (builtin + mapOf("etaInfo" to BusinessInfoBuilder.toJson(UbtSCTXETA(duration, distance, driverPosition, updateTimestamp)), "source" to "1")) as HashMap<String, String>
        val bi = evt.businessInfo
        if (HLMapCustomEvent::class.java.isAssignableFrom(evt.javaClass)) {
            val ev = UbtEvent(evt.pointId, evt.categoryId)
            ev.setBusinessInfo(bi)
            UbtTracker.getInstance().track(ev)
        }
    }

    /**
     * Loading time is now minus PassengerTracker.getLoadStartTime(). For example, a start of
     * 10,000 ms and a current time of 12,500 ms send "2500".
     */
    private fun reportLoadingDone() {
        val evt = HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE
        val builtin2: HashMap<String, String> = BusinessInfoBuilder.build(order)
        evt.businessInfo =
            (builtin2 + mapOf("loadingDone" to (System.currentTimeMillis() - PassengerTracker.getLoadStartTime()).toString(), "sctxType" to "1")) as HashMap<String, String>
        val bi = evt.businessInfo
        if (HLMapCustomEvent::class.java.isAssignableFrom(evt.javaClass)) {
            val ev = UbtEvent(evt.pointId, evt.categoryId)
            ev.setBusinessInfo(bi)
            UbtTracker.getInstance().track(ev)
        }
    }

    /**
     * Sends only the order's business info. It is called once, from onError, when the error
     * threshold is reached.
     */
    private fun reportDowngrade() {
        val evt = HLSCTXCustomEventValues.HL_SCTX_PAX_GD_DOWNGRADE
        evt.businessInfo =
            BusinessInfoBuilder.build(order)
        val bi = evt.businessInfo
        if (HLMapCustomEvent::class.java.isAssignableFrom(evt.javaClass)) {
            val ev = UbtEvent(evt.pointId, evt.categoryId)
            ev.setBusinessInfo(bi)
            UbtTracker.getInstance().track(ev)
        }
    }

    /**
     * Runs before createRoute, so it uses whatever order was set before start().
     */
    private fun reportStart() {
        val evt = HLSCTXCustomEventValues.HL_SCTX_PAX_START
        evt.businessInfo =
            BusinessInfoBuilder.build(order)
        val bi = evt.businessInfo
        if (HLMapCustomEvent::class.java.isAssignableFrom(evt.javaClass)) {
            val ev = UbtEvent(evt.pointId, evt.categoryId)
            ev.setBusinessInfo(bi)
            UbtTracker.getInstance().track(ev)
        }
    }

    @Deprecated(replaceWith = ReplaceWith(expression = "getDriverPos()"), message = "废弃")
    fun getDriverLatLng(): LatLng {
        // Returns 0,0 before any driver position arrives, and callers cannot tell that apart from
        // a real coordinate.
        return driverPos ?: LatLng(0.0, 0.0)
    }

    /**
     * Returns null until the first driver position arrives.
     */
    fun getDriverPos(): HLBasePosition? {
        val latLng = driverPos ?: return null
        return HLBasePosition().apply {
            lat = latLng.latitude
            lng = latLng.longitude
        }
    }

    /**
     * Returns 0 when there is no manager, and also when reading the timestamp throws.
     */
    fun getDriverUpdateTimestamp(): Long {
        return try {
            routeManager?.driverPositionUpdateTimestamp ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Creates a label only when the short address is non-empty. Previous labels are removed by
     * createRoute before this runs.
     */
    private fun updateMarkers() {
        order?.let {
            val starShortAddr = it.paxOrderInfo?.startPos?.shortAddress
            if (starShortAddr?.isNotEmpty() == true) {
                startMarker = LabelMarker(context, starShortAddr, 15f)
            }

            val endShortAddr = it.paxOrderInfo?.endPos?.shortAddress
            if (endShortAddr?.isNotEmpty() == true) {
                endMarker = LabelMarker(context, endShortAddr, 20f)
            }
            updateMarkerPositions()
        }
    }

    /**
     * Each label is removed and then attached to the current map again. A missing coordinate falls
     * back to 0.0.
     */
    private fun updateMarkerPositions() {
        startMarker?.remove()
        endMarker?.remove()

        startMarker?.apply {
            setPositions(
                arrayOf(
                    PositionData(
                        order?.paxOrderInfo?.startPos?.lat ?: 0.0,
                        order?.paxOrderInfo?.startPos?.lng ?: 0.0
                    )
                )
            )
            attachTo(aMap)
            show()
            refresh()
        }
        endMarker?.apply {
            setPositions(
                arrayOf(
                    PositionData(
                        order?.paxOrderInfo?.endPos?.lat ?: 0.0,
                        order?.paxOrderInfo?.endPos?.lng ?: 0.0
                    )
                )
            )
            attachTo(aMap)
            show()
            refresh()
        }
    }

    /**
     * The relay marker pair is drawn only for relay orders in PICKUP_PASSENGER whose end point has
     * both coordinates nonzero. It is called only from createRoute, so a later status change does
     * not remove it.
     */
    private fun updateRelayMarkers() {
        order?.also { order ->
            if (order.isRelayOrder) {//联运订单 添加上一单终点标记
                val status = order.paxOrderInfo?.orderStatus
                if ("PICKUP_PASSENGER" == status) {//接驾阶段才展示
                    order.mainRelayOrderEndPoint?.also {
                        if (it.lat != 0.0 && it.lng != 0.0) {// 经纬度都不为0才展示
                            // Removes the old pair before creating a new one, so rebuilding the
                            // route never stacks duplicate relay markers.
                            relayEndMarker?.remove()
                            relayEndMarker = IconMarker(
                                this.context,
                                BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                                -2f
                            ).apply {
                                setPositions(arrayOf(PositionData(it.lat, it.lng)))
                                attachTo(aMap)
                                show()
                                refresh()
                            }
                            relayLabelMarker?.remove()
                            relayLabelMarker = LabelMarker(
                                this.context,
                                "上一单终点",
                                -2f
                            ).apply {
                                setPositions(arrayOf(PositionData(it.lat, it.lng)))
                                attachTo(aMap)
                                show()
                                refresh()
                            }
                            relayLabelMarker?.setAnchor(-0.2f, 0.5f)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early without a manager, so setOrder before start() only stores the order.
     */
    private fun updateRouteState() {
        val manager = routeManager ?: return

        manager.startPointMarker?.setAnchor(0.5f, 0.73f)
        manager.endPointMarker?.setAnchor(0.5f, 0.73f)

        val status = order?.paxOrderInfo?.orderStatus
        // In PICKUP_PASSENGER the start markers are visible and the end markers hidden;
        // SEND_PASSENGER reverses this. Any other status leaves the alpha values as they were.
        if ("PICKUP_PASSENGER" == status) {
            manager.startPointMarker?.alpha = 1f
            manager.endPointMarker?.alpha = 0f

            startMarker?.alpha = 1f
            endMarker?.alpha = 0f
        } else if ("SEND_PASSENGER" == status) {
            manager.startPointMarker?.alpha = 0f
            manager.endPointMarker?.alpha = 1f

            startMarker?.alpha = 0f
            endMarker?.alpha = 1f
        }
        // A null status is passed to toOrderState as an empty string.
        manager.setOrderState(BusinessInfoBuilder.toOrderState(status ?: ""))

        manager.startPointMarker?.zIndex = 30f
        // The end marker gets the higher zIndex, so it draws above the start marker where they
        // overlap.
        manager.endPointMarker?.zIndex = 35f
    }

    /**
     * Returns silently without an order or overlay config. Any exception while building is
     * reported as showError(-1100, ...), and the previous manager and markers stay in place
     * because they are replaced only at the end.
     */
    private fun createRoute() {
        val order: HLSCTXPaxOrderEntity = order ?: return
        val overlayConfig: PassengerMapConfig = overlayConfig ?: return

        try {
            // vehicleIsNormal == 1 decides three things: whether waypoints are shown, which
            // OrderProperty form is built and which setOrderProperty overload is called.
            val isNormal = order.vehicleIsNormal == 1
            val option = RouteOverlayOptions().apply {
                carIcon(overlayConfig.carIcon())
                startPointIcon(overlayConfig.startPointIcon())

                if (isNormal) {
                    setWayPointVisible(true)
                }
                endPointIcon(overlayConfig.endPointIcon())

                setStartWayPointDescriptor(overlayConfig.startWayPointDescriptor())
                setEndWayPointDescriptor(overlayConfig.endWayPointDescriptor())

                // One shared descriptor for all six textures. The bitmap is kept in blankBitmap so
                // release() can recycle it.
                if (!customRes) {
                    var defaultTrafficDrawable =
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply {
                            blankBitmap = this
                        }
                    var drawable = BitmapDescriptorFactory.fromBitmap(
                        defaultTrafficDrawable
                    )
                    defaultRouteRes(drawable)
                    smoothTrafficRes(drawable)
                    slowTrafficRes(drawable)
                    jamTrafficRes(drawable)
                    veryJamTrafficRes(drawable)
                    unknownTrafficRes(drawable)
                } else {
                    overlayConfig.trafficConfig().let {
                        defaultRouteRes(it?.defaultRoute())
                        smoothTrafficRes(it?.smoothTraffic())
                        slowTrafficRes(it?.slowTraffic())
                        jamTrafficRes(it?.jamTraffic())
                        veryJamTrafficRes(it?.veryJamTraffic())
                    }
                    val unknows = overlayConfig?.trafficConfig()?.unknownTraffic()
                    unknownTrafficRes(unknows)
                }

                walkRouteRes(overlayConfig.walkRouteRes())

                infoWindowAdapter(overlayConfig.infoWindowAdapter())
                routeLineWidth(overlayConfig.routeLineWidth())

                forceZoomToSpanWhenRouteUpdate(true)

                // 设置地图边距
                margin(
                    overlayConfig.marginLeft(),
                    overlayConfig.marginTop(),
                    overlayConfig.marginRight(),
                    overlayConfig.marginBottom()
                )
                setAutoZoomToSpanEnable(true)

                intervalForRefreshDriverPosition(3000)
            }

            // Normal orders get type 0 with only the driver order id. Others get type 1 plus a
            // UserInfo holding the passenger order id and the start and end points.
            val drvOrderProperty = if (isNormal) {
                OrderProperty(
                    0,
                    order.driverOrderId
                )
            } else {
                val user = UserInfo(
                    order.paxOrderInfo?.paxOrderId,
                    order.paxOrderInfo?.startPos?.toGDLatLng(),
                    order.paxOrderInfo?.endPos?.toGDLatLng(),
                    0,
                    0
                )

                OrderProperty(
                    1,
                    order.driverOrderId,
                    user
                )
            }
            //scTx不开启保活
            SCTXConfig.setKeepAliveEnable(false)
            // The callbacks below read the processor's fields directly, so they see later changes
            // such as a new order or callback = null after release().
            var manager = AMapNaviProvider.createRouteManager(context, aMap, option).apply {
                setWalkRouteLineEnable(overlayConfig.walkRouteLineEnable())
                setAutoZoomToSpanInterval(overlayConfig.autoZoomInterval())
                setPassengerOverlayRouteCallback(object : PassengerRouteManager.PassengerRouteCallback {
                    override fun onRouteStatusChange(
                        routeStatus: Int,
                        distanceToEnd: Float,
                        hour: Long,
                        remainingDistance: Float,
                        estimatedTime: Long
                    ) {
                        SctxLogger.log("onRouteStatusChange - $routeStatus $distanceToEnd $hour $remainingDistance $estimatedTime")
                        // Builds a new model rather than mutating the old one, so a callback
                        // holding a previous model keeps its values.
                        etaModel = HLSCTXETAModel().apply {
                            // 行程到达剩余时间
                            duration = estimatedTime
                            // 行程到达剩余距离
                            distance = remainingDistance
                        }
                        callback?.onEtaUpdate(etaModel)

                        // Longitude comes first, then latitude, with six decimals in the English
                        // locale so the separator is always a dot. For example, lng 114.1 and lat
                        // 22.5 give "114.100000,22.500000". The string is empty before any
                        // position arrives.
                        var driverPosStr = if (driverPos == null) "" else String.format(
                            Locale.ENGLISH,
                            "%.6f,%.6f",
                            driverPos!!.longitude,
                            driverPos!!.latitude
                        )
                        reportEta(
                            estimatedTime.toString(),
                            remainingDistance.toString(),
                            driverPosStr,
                            this@AMapSCTXProcessor.getDriverUpdateTimestamp().toString()
                        )
                    }

                    // Code 0 marks the first load as done and is never sent to showError; any
                    // nonzero code is. Counting is separate: codes outside ignoredErrorCodes
                    // increase errorCount. With a threshold of 3, the third counted error reports
                    // the downgrade and notifies PassengerTracker, and later errors only keep
                    // counting.
                    override fun onError(errorCode: Int, errorInfo: String?) {
                        SctxLogger.log("onError - $errorCode - $errorInfo")
                        if (errorCode != 0) {
                            this@AMapSCTXProcessor.showError(errorCode, errorInfo)
                        } else if (!loadingDone) {
                            loadingDone = true
                            // Records the manager's driver timestamp at the moment loading first
                            // completes.
                            PassengerTracker.recordDriverUpdate(this@apply.driverPositionUpdateTimestamp)
                            reportLoadingDone()
                        }
                        if (!ignoredErrorCodes.contains(errorCode)) {
                            errorCount++
                            if (!downgradeReported && errorCount >= SctxSettings.errorThreshold()) {
                                downgradeReported = true
                                this@AMapSCTXProcessor.reportDowngrade()
                                PassengerTracker.onRetryExhausted()
                                PassengerTracker.onRouteInitFailed()
                            }
                        }
                    }

                    /**
                     * 司机位置变化回调
                     */
                    override fun onDriverPositionChange(pos: LatLng?) {
                        // Stored before logging and reporting, so getDriverPos sees the new value
                        // even if EtaReporter throws.
                        driverPos = pos

                        SctxLogger.log("onDriverPositionChange - $pos")

                        try {
                            var orderModel = this@AMapSCTXProcessor.order

                            EtaReporter.report(
                                orderModel?.paxOrderInfo?.orderStatus ?: "",
                                this@AMapSCTXProcessor.etaModel.duration.toString(),
                                this@AMapSCTXProcessor.etaModel.distance.toString(),
                                pos,
                                orderModel
                            )

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

                // 设置订单属性
                if (!isNormal) {
                    // Non-normal orders pass only the order property. Their start and end points
                    // already travel inside UserInfo.
                    setOrderProperty(drvOrderProperty)
                } else {
                    // A failure here destroys the manager and is passed on, so it is not assigned below.
                    try {
                        // Normal orders also pass the start and end points and short addresses; a
                        // missing address becomes an empty string.
                        setOrderProperty(
                            drvOrderProperty,
                            order.paxOrderInfo?.startPos?.toGDLatLng(),
                            order.paxOrderInfo?.endPos?.toGDLatLng(),
                            order.paxOrderInfo?.startPos?.shortAddress ?: "",
                            order.paxOrderInfo?.endPos?.shortAddress ?: ""
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        destroy()
                        throw e
                    }
                }

            }

            // Runs only after the new manager has been built. The old manager is destroyed and the
            // old labels removed, and then the labels and relay markers are recreated for the
            // current order.
            routeManager?.destroy()
            startMarker?.remove()
            endMarker?.remove()
            routeManager = manager
            updateMarkers()
            updateRelayMarkers()

        } catch (e: Exception) {
            this.showError(-1100, e.toString())
        }
    }
}
