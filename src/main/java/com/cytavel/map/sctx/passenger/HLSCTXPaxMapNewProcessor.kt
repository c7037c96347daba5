/*
 * Uploads the last location held by BundleManager to the server, then draws the returned driver
 * route for one passenger order on an AMap, moves a marker along it and keeps a scaled ETA.
 * attachMap must come before updatePaxMap, which returns at once without a map, and setOption must
 * come before start so that the endpoint markers exist. Each updatePaxMap call does one of three
 * things: it builds the route through applyRouteData while routeId is empty, it refreshes the
 * driver's place when the route id is unchanged, or it clears everything and rebuilds when the id
 * changes. Driver progress lives in currentIndex, the segment of currentOrderPoints nearest the
 * driver, and in lastMappedPoint, the driver's projection onto that segment. These two values feed
 * the drawn line, the animation list animPoints and the ETA. ETA values and errors go to the
 * PassengerCallback, and analytics events go through trackEvent.
 */
package com.cytavel.map.sctx.passenger

import android.content.Context
import android.location.Location
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.animation.Animation
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.anim.MarkerAnimationCallback
import com.cytavel.map.sctx.anim.MarkerAnimator
import com.cytavel.map.sctx.overlay.GeoPoint
import com.cytavel.map.sctx.overlay.RouteOverlay
import com.cytavel.map.sctx.overlay.RoutePath
import com.cytavel.map.sctx.overlay.RouteStyle
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.marker.IconMarker
import com.cytavel.map.sctx.marker.LabelMarker
import com.cytavel.map.sctx.marker.LocationMarker
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.base.UbtSCTXETA
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxPositionArg0
import com.cytavel.map.sctx.model.position.HLPaxPositionDataModel
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.EtaReporter
import com.cytavel.map.sctx.utils.GeoDistance
import com.cytavel.map.sctx.utils.SctxLogger
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.rentcar.R
import java.util.Locale

/**
 * Passenger map processor.
 */
class HLSCTXPaxMapNewProcessor(context: Context) : AMap.OnMyLocationChangeListener {

    /**
     * Used to build every marker and label this class creates.
     */
    var context: Context = context

    /**
     * Set after each camera fit and each finished camera change; updatePaxMap refits only when
     * more than refreshIntervalMs has passed since this time.
     */
    private var lastFitTime: Long = 0

    /**
     * True from onCameraChange until onCameraChangeFinish; automatic refits are skipped while it
     * is set.
     */
    private var cameraMoving = false

    /**
     * Set by a two-finger move and cleared when the camera settles, so that each such gesture
     * reports one zoom event.
     */
    private var userTouching = false

    /**
     * Created by createMarkers from the options and re-placed by updateEndpointMarkers on every
     * start call.
     */
    private var startMarker: IconMarker? = null
    private var endMarker: IconMarker? = null
    /**
     * Created in createOrderLabels only for non-empty short addresses, so they can stay null.
     */
    private var startLabel: LabelMarker? = null
    private var endLabel: LabelMarker? = null
    /**
     * Only used for relay orders during pickup, by updateRelayEndMarker.
     */
    private var relayEndMarker: IconMarker? = null
    private var relayEndLabel: LabelMarker? = null

    /**
     * The last driver timestamp seen; onDriverTimestamp compares each new one against it to detect
     * a stalled driver feed.
     */
    private var lastDriverTimestamp: Long = 0
    /**
     * While true, updateEta stops reporting the "1" driver-location event; a new driver timestamp
     * clears it.
     */
    private var etaTimedOut: Boolean = false

    /**
     * Keeps the loading-done event to one report until destroy resets it.
     */
    private var loadingDone: Boolean = false

    private var options: PassengerMapConfig? = null

    /**
     * Without a configured interval the refit interval becomes 10000 ms, not the 20000 ms field
     * default. The info window adapter is applied only if a map is already attached, so attachMap
     * must be called first for it to take effect. createMarkers also replaces myLocationMarker
     * here.
     */
    fun setOption(option: PassengerMapConfig) {
        options = option
        refreshIntervalMs = options?.refreshIntervalMs ?: 10000
        createMarkers()
        options?.infoWindowAdapter?.let { aMap?.setInfoWindowAdapter(it) }
    }

    private var aMap: AMap? = null
    /**
     * Readable from outside but replaced only through setOrder; its order status is overwritten by
     * each successful poll.
     */
    var paxOrder: HLSCTXPaxOrderEntity? = null
        private set
    private var listener: PassengerCallback? = null

    fun setOrder(order: HLSCTXPaxOrderEntity) {
        paxOrder = order
    }

    fun setCallback(cb: PassengerCallback) {
        listener = cb
    }

    private var driveRoutePath: HLDriveRoutePath? = null
    /**
     * Returns the last driver position from a poll, or null before the first route arrives.
     */
    fun getDriverPos4() = driverPos

    private var driverPos: HLBasePosition? = null
    /**
     * Falls back to 0.0 for each coordinate when no driver position has arrived yet.
     */
    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverLatLng(): LatLng {
        return LatLng(driverPos?.lat ?: 0.0, driverPos?.lng ?: 0.0)
    }

    /**
     * The driver's position projected onto the current route segment. It starts the drawn
     * remaining line and each animation pass, and clearOverlays resets it to null.
     */
    private var lastMappedPoint: HLLatLonPoint? = null
    /**
     * The last map location seen while autoFollow is on and the order is in pickup or waiting
     * status; a route rebuild reuses it to redraw the walking line.
     */
    private var myLocation: LatLonPoint? = null

    /**
     * Line over all of currentOrderPoints, trimmed from the front by updateRouteLine as the driver
     * advances.
     */
    private var routeOverlay: RouteOverlay? = null
    /**
     * Line over the part of animPoints after the segment now animating; it is rebuilt for each
     * multi-segment pass.
     */
    private var remainingOverlay: RouteOverlay? = null
    /**
     * The single segment now animating; the frame callbacks shorten it behind the marker.
     */
    private var animOverlay: RouteOverlay? = null
    /**
     * Points for one animation pass: the previous mapped point, any route vertices passed, then
     * the new mapped point.
     */
    private var animPoints = mutableListOf<GeoPoint>()
    private var animDuration: Long = SctxSettings.animDuration()
    /**
     * Total length of animPoints for the current pass. It decides between animating and jumping
     * the marker (see ANIM_DISTANCE_LIMIT) and is the divisor that splits animDuration across
     * segments.
     */
    private var travelledDistance: Float = 0F
    /**
     * Index in animPoints of the segment start now animating; the chain in animateNextSegment
     * advances it.
     */
    private var animIndex = 0

    /**
     * Line from the map location to the order's start position, built hidden in
     * updateFromLocation.
     */
    private var moveOverlay: RouteOverlay? = null

    /**
     * All passenger entries from the last poll that had a route; updateOtherOrders draws markers
     * for the entries other than this order.
     */
    private var passengerOrders: List<HLPaxUpdateOrderInfo> = mutableListOf()

    /**
     * Empty until the first route is applied and again after destroy; an empty value makes the
     * next poll treat its response as the first.
     */
    private var routeId = ""

    /**
     * The whole decoded route across all steps. applyRouteData appends to it, so it must be
     * cleared before a new route, as clearOverlays does.
     */
    private var routePoints = mutableListOf<GeoPoint>()

    /**
     * When false, buildRouteStyle gives every route line zero width.
     */
    var drawEnabled = true

    /**
     * The slice of routePoints from the driver's nearest segment to this order's end, possibly
     * ending in the end point's projection. The indexes currentIndex and animPoints refer to it.
     */
    private var currentOrderPoints = mutableListOf<GeoPoint>()

    /**
     * Starts from the route's total distance and duration and is rescaled by updateEta as the
     * driver advances.
     */
    private var eta = HLSCTXETAModel()

    /**
     * Set whenever a poll returns a data model; the error path uses it to decide whether to
     * downgrade.
     */
    private var lastUploadTime = System.currentTimeMillis()

    private var refreshIntervalMs = 20 * 1000

    /**
     * Stands for the driver on the map: it is placed at driver or route positions and animated
     * along the route. createMarkers replaces it once options arrive.
     */
    private var myLocationMarker: LocationMarker = LocationMarker(context)

    /**
     * Markers for other orders' pickup and dropoff points; clearOverlays removes and empties them.
     */
    private var pickupMarkers = mutableListOf<IconMarker>()

    /**
     * One polling cycle. Each poll reports ETA info and checks the driver timestamp, but only when
     * the response carries both a route and a driver position; otherwise the map is left
     * unchanged. An API failure goes to the error branch below.
     */
    suspend fun updatePaxMap() {
        aMap ?: return

        // Without a last location, a default HLBasePosition is still sent so that the poll still
        // returns driver data.
        var pos = HLBasePosition()
        val lastLoc = BundleManager.getInstance().lastLocation()
        if (lastLoc != null) {
            pos = HLBasePosition()
            pos.lat = lastLoc.latitude
            pos.lng = lastLoc.longitude
            pos.timestamp = System.currentTimeMillis()
            pos.locTimestamp = lastLoc.time
        }
        val positions = arrayListOf(pos)

        val arg = HLPaxPositionArg0(
            paxOrder?.driverOrderId ?: "",
            paxOrder?.paxOrderInfo?.paxOrderId ?: "",
            true, positions
        )
        // If serialization fails, the empty string is still signed and uploaded.
        val json = try {
            GsonUtils.toJson(arg)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        val request = HLPaxUploadPositionRequest()
        request.arg0 = json
        request.arg1 = BusinessInfoBuilder.signature(json)

        // Passed to EtaReporter as the time the request started.
        val startTime = System.currentTimeMillis()
        val response = HLSCTXRepo.uploadPaxPosition(request)

        if (response.isSuccess) {
            val model = response.data?.data
            if (model != null) {
                // Updated as soon as any data model arrives, even one without a route.
                lastUploadTime = System.currentTimeMillis()
                if (model.driveRoutePath != null && model.driverPos != null) {
                    passengerOrders = model.passengerInfoList
                    val id = paxOrder?.paxOrderInfo?.paxOrderId
                    val info = model.passengerInfoList.find { it.orderId == id }
                    // A passenger list with no entry for this order id sets the status to an empty
                    // string, which matches none of the status branches below.
                    paxOrder?.paxOrderInfo?.orderStatus = info?.status ?: ""
                    setMyLocationVisible(true)

                    // No route applied yet: build everything from this response.
                    if (routeId.isEmpty()) {
                        // 第一次刷新展示数据
                        applyRouteData(model)
                        createOrderLabels()
                    } else {
                        // The route is unchanged, so only the driver's position on it needs
                        // updating.
                        if (routeId == model.uniqueRouteId) {
                            // 同一个路线 更新司机位置
                            val samePos = driverPos?.lat == model.driverPos?.lat
                                    && driverPos?.lng == model.driverPos?.lng
                            // The coordinates are compared exactly; on any change the previous
                            // animation state is dropped so that refreshRoute starts a fresh pass
                            // from animIndex 0 and a zero travelled distance.
                            if (!samePos) {
                                driverPos = model.driverPos
                                animOverlay?.remove()
                                remainingOverlay?.remove()
                                animIndex = 0
                                animPoints.clear()
                                travelledDistance = 0F
                                refreshRoute()
                            }
                            val currentTime = System.currentTimeMillis()
                            // Example: with refreshIntervalMs at 10000 and the last fit or camera
                            // settle 6 s ago, no refit happens; at 11 s one happens unless the
                            // camera is still moving.
                            if ((currentTime - lastFitTime > refreshIntervalMs) && !cameraMoving) {
                                fitRouteBounds()
                            }
                        } else {
                            // 路线发生变化 需要重新渲染
                            if (routeId != model.uniqueRouteId) {
                                // clearOverlays empties routePoints and resets every index, start
                                // re-places the endpoint markers, and only then can applyRouteData
                                // rebuild, because it appends to routePoints.
                                clearOverlays()
                                start()
                                applyRouteData(model)
                                createOrderLabels()
                                myLocation?.also { updateFromLocation(it) }
                            }
                        }
                    }
                    // A missing timestamp counts as 0, which is then compared like any other.
                    val timestamp = model.driverPos?.timestamp ?: 0L
                    onDriverTimestamp(timestamp)
                    reportEtaInfo()
                    try {
                        // driverPos was checked non-null in the enclosing condition; the try keeps
                        // any exception from the report inside this poll.
                        EtaReporter.report(
                            LatLng(model.driverPos!!.lat, model.driverPos!!.lng),
                            paxOrder?.paxOrderInfo?.orderStatus ?: "",
                            eta.duration.toString(), eta.distance.toString(),
                            startTime, lastUploadTime,
                            model.driverPos!!.timestamp,
                            lastMappedPoint, paxOrder
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The error event is reported on every API failure. The downgrade also needs one of the
        // listed codes and more than ERROR_INTERVAL_MS since the last data model. Example: a
        // success 2 s ago gives only the error event, while one 5 s ago with code 70001 also hides
        // the marker and sends the fallback ETA.
        if (response.isApiFailed) {
            response.data?.let { errData ->
                if (System.currentTimeMillis() - lastUploadTime > ERROR_INTERVAL_MS) {
                    val downgradeCodes =
                        listOf(70001, 70002, 70004, 70005, 70006)
                    if (errData.infoCode in downgradeCodes) {
                        reportDowngrade(errData.infoCode)
                        setMyLocationVisible(false)
                        listener?.onEtaUpdated(BusinessInfoBuilder.etaFor(errData.infoCode))
                    }
                }
                reportDriverPosError(errData.infoCode, errData.info)
            }
        }
    }

    /**
     * Builds the route state for the first response or after a route change. The driver-only path
     * is taken when the route has fewer than two points, or when the driver's nearest segment lies
     * past the end segment.
     */
    private fun applyRouteData(model: HLPaxPositionDataModel) {
        reportLoadingDone("2")
        routeId = model.uniqueRouteId
        driveRoutePath = model.driveRoutePath
        driverPos = model.driverPos
        eta.distance = driveRoutePath?.distance ?: 0f
        eta.duration = driveRoutePath?.duration ?: 0L
        // Each step's polyline is split into GeoPoints carrying that step's status, and these are
        // appended in step order.
        model.driveRoutePath?.steps?.forEach {
            routePoints.addAll(BusinessInfoBuilder.segments(it.polyline, it.status))
        }

        // Index of the route segment nearest the driver; the slice for this order starts there.
        val startIdx = findNearestIndex(
            LatLng(driverPos?.lat ?: 0.0, driverPos?.lng ?: 0.0), routePoints
        )
        val orderStatus = paxOrder?.paxOrderInfo?.orderStatus
        val paxOrder = paxOrder?.paxOrderInfo
        // During pickup the route for this order ends at the passenger's start position; in any
        // other status it ends at the destination.
        val endPoint = if (orderStatus == "PICKUP_PASSENGER")
            LatLng(paxOrder?.startPos?.lat ?: 0.0, paxOrder?.startPos?.lng ?: 0.0)
        else LatLng(paxOrder?.endPos?.lat ?: 0.0, paxOrder?.endPos?.lng ?: 0.0)
        // Relay orders always end at the last segment of the whole route instead of the segment
        // nearest the end point.
        endIndex = if (this.paxOrder?.isRelayOrder == true) routePoints.size - 2
        else findNearestIndex(endPoint, routePoints)

        SctxLogger.log("SCTX_PAX initPaxRoute startIndex:$startIdx endIndex:$endIndex totalLatLon size: ${routePoints.size} Total ETA distance:${eta.distance} duration:${eta.duration}")
        // findNearestIndex returns at most size - 2, so the second test holds only when
        // routePoints has fewer than two points (or, for a relay order, when the index from size -
        // 2 is negative).
        if (startIdx >= endIndex + 1 || endIndex + 1 >= routePoints.size) {
            showDriverOnly()
        } else {
            // Example: startIdx 3 and endIndex 10 give points 3 through 10, eight points in all.
            currentOrderPoints = routePoints.subList(startIdx, endIndex + 1).toMutableList()
            if (endIndex < routePoints.size - 1) {
                // The end point's foot on the segment after endIndex is appended only when the end
                // point lies within 2000 of that segment and the projection gives real numbers.
                // The line then stops at the end point instead of at a route vertex.
                val seg = GeoDistance.pointToSegment(
                    endPoint,
                    LatLng(routePoints[endIndex].lat, routePoints[endIndex].lng),
                    LatLng(routePoints[endIndex + 1].lat, routePoints[endIndex + 1].lng)
                )
                if (seg < 2000f) {
                    val projection = GeoDistance.projectOntoSegment(
                        endPoint,
                        LatLng(routePoints[endIndex].lat, routePoints[endIndex].lng),
                        LatLng(routePoints[endIndex + 1].lat, routePoints[endIndex + 1].lng)
                    )
                    if (!projection.lat.isNaN() && !projection.lng.isNaN()) {
                        val geoPoint = GeoPoint(
                            projection.lat, projection.lng,
                            routePoints[endIndex].kind
                        )
                        currentOrderPoints.add(geoPoint)
                    }
                }
            }
            SctxLogger.log("SCTX_PAX currentOrderLatLon size: ${currentOrderPoints.size}")
            buildCurrentRoute()
            // currentIndex is 0 here after a reset, so the marker goes to the first point of the
            // slice, with its rotation taken from that first segment.
            moveMarkerToIndex(currentIndex)
            // Other orders are drawn only when the option is set and the poll listed more than one
            // passenger.
            if (options?.showOtherOrders == true && passengerOrders.size > 1) {
                updateOtherOrders()
            }
            updateEta()
        }
        // Runs on both branches, so the camera also frames the driver-only view.
        fitRouteBounds()
    }

    /**
     * The duration is measured from PassengerTracker.startTime(). The `+` of two maps gives a
     * LinkedHashMap, so the cast to HashMap succeeds.
     */
    private fun reportLoadingDone(type: String) {
        if (!loadingDone) {
            loadingDone = true
            HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE.apply {
                businessInfo = (BusinessInfoBuilder.build(paxOrder) + mapOf(
                    "loadingDone" to (System.currentTimeMillis() - PassengerTracker.startTime()).toString(),
                    "sctxType" to type
                )) as HashMap<String, String>
                trackEvent(this)
            }
        }
    }

    /**
     * Creates a new overlay on each call; removing the previous one is left to clearOverlays
     * before a rebuild.
     */
    private fun buildCurrentRoute() {
        val polylinePath = RoutePath().apply {
            points = currentOrderPoints
        }
        routeOverlay = RouteOverlay(aMap, polylinePath).apply {
            setVisible(true)
            setStyle(buildRouteStyle())
        }
    }

    /**
     * The show, refresh, hide sequence leaves the marker at the raw driver position but hidden
     * until setMyLocationVisible(true) runs on a later poll.
     */
    private fun showDriverOnly() {
        myLocationMarker.remove()
        myLocationMarker.setPositions(
            arrayOf(PositionData(driverPos?.lat ?: 0.0, driverPos?.lng ?: 0.0))
        )
        myLocationMarker.addTo(aMap)
        myLocationMarker.show()
        myLocationMarker.refresh()
        myLocationMarker.hide()
    }

    /**
     * Maps the new driver position onto the route, rescales the ETA, trims the drawn line, and
     * then either animates the marker or jumps it. Example: a pass of three points totaling 500
     * runs animateNextSegment segment by segment, while a total of 1200 (not below 800) moves the
     * marker straight to lastMappedPoint.
     */
    private fun refreshRoute() {
        if (currentOrderPoints.isEmpty()) return
        updateAnimPoints(currentOrderPoints.toList())
        updateEta()
        updateRouteLine()
        if (travelledDistance < ANIM_DISTANCE_LIMIT && animPoints.size >= 2) {
            if (animPoints.size == 2) {
                animateSegment(animPoints[0], animPoints[1])
            } else {
                buildRemainingPath()
                animateNextSegment()
            }
        } else {
            updateMarkerPosition(
                LatLng(
                    lastMappedPoint?.lat ?: 0.0,
                    lastMappedPoint?.lng ?: 0.0
                )
            )
        }
    }

    /**
     * Time the last new driver timestamp was seen.
     */
    val lastUpdateTime: Long
        get() = lastUpdateMillis

    private var lastUpdateMillis = System.currentTimeMillis()

    /**
     * Segment index in currentOrderPoints of the driver's last mapped position; it is reset to 0
     * by clearOverlays.
     */
    private var currentIndex = 0
    /**
     * Segment index in routePoints nearest this order's end; applyRouteData sets it, and
     * isPassengerAhead also overwrites it.
     */
    private var endIndex = 0

    /**
     * With one point there is no segment to project onto, so the marker is pinned to that point
     * and animPoints stays empty.
     */
    private fun updateAnimPoints(latLon: List<GeoPoint>) {
        if (currentOrderPoints.size == 1) {
            currentIndex = 0
            lastMappedPoint =
                HLLatLonPoint(
                    currentOrderPoints[0].lat,
                    currentOrderPoints[0].lng
                )
            return
        }

        // Finds the driver's segment in the copy passed in and projects the driver onto it;
        // newIndex is at most size - 2, so the access to newIndex + 1 stays in range.
        val newIndex = findNearestIndex(
            LatLng(driverPos?.lat ?: 0.0, driverPos?.lng ?: 0.0), latLon
        )
        SctxLogger.log("SCTX_PAX newIndex: $newIndex currentIdx: $currentIndex")
        val a = currentOrderPoints[newIndex]
        val b = currentOrderPoints[newIndex + 1]
        val newMappingPoint = GeoDistance.projectOntoSegment(
            LatLng(driverPos?.lat ?: 0.0, driverPos?.lng ?: 0.0),
            LatLng(a.lat, a.lng), LatLng(b.lat, b.lng)
        )
        SctxLogger.log("SCTX_PAX newMappingPoint: ${newMappingPoint.lat} ${newMappingPoint.lng}")

        val isNan = newMappingPoint.lat.isNaN() || newMappingPoint.lng.isNaN()
        // Same segment: animate from the last mapped point only if the new projection is closer to
        // the segment's end vertex b. Backward jitter on one segment therefore leaves a single
        // point and no animation.
        if (currentIndex == newIndex) {
            val lastDist = BusinessInfoBuilder.distance(
                LatLng(lastMappedPoint?.lat ?: b.lat, lastMappedPoint?.lng ?: b.lng),
                LatLng(b.lat, b.lng))
            val currentDist = BusinessInfoBuilder.distance(
                LatLng(newMappingPoint.lat, newMappingPoint.lng), LatLng(b.lat, b.lng)
            )
            lastMappedPoint?.also {
                animPoints.add(GeoPoint(it.lat, it.lng))
            } ?: animPoints.add(latLon[newIndex])
            if (!isNan && lastDist > currentDist) {
                animPoints.add(GeoPoint(newMappingPoint.lat, newMappingPoint.lng))
            }
        } else if (currentIndex < newIndex) {
            // Forward: start from the last mapped point, pass through every vertex up to newIndex
            // and end at the new projection. Example: currentIndex 2 and newIndex 5 give five
            // points, namely the mapped point, p3, p4, p5 and the projection.
            lastMappedPoint?.also {
                animPoints.add(0, GeoPoint(it.lat, it.lng))
            } ?: animPoints.add(latLon[currentIndex])
            for (i in currentIndex + 1..newIndex) {
                animPoints.add(latLon[i])
            }
            if (!isNan) {
                animPoints.add(GeoPoint(newMappingPoint.lat, newMappingPoint.lng))
            }
        } else if (currentIndex > newIndex) {
            // Backward: a single point is added, so refreshRoute sees fewer than two points and
            // jumps the marker to the new lastMappedPoint instead of animating.
            animPoints.add(latLon[newIndex])
        }
        // A projection with NaN leaves lastMappedPoint at its previous value.
        if (!isNan) {
            lastMappedPoint = newMappingPoint
        }
        currentIndex = newIndex

        // Adds up the length of the pass; the caller zeroes travelledDistance before each pass.
        if (animPoints.size >= 2) {
            for (i in 0 until animPoints.size - 1) {
                travelledDistance += BusinessInfoBuilder.distance(
                    LatLng(animPoints[i].lat, animPoints[i].lng),
                    LatLng(animPoints[i+1].lat, animPoints[i+1].lng)
                )
            }
        }
        // Being on the last segment of the slice marks the route end; the log line prints the
        // value before it is set.
        if (currentIndex == currentOrderPoints.size - 2) {
            SctxLogger.log("SCTX_PAX arriveRouteEnd: $arrivedRouteEnd currentIndex: $currentIndex currentOrderLatLon size: ${currentOrderPoints.size}")
            arrivedRouteEnd = true
        }
        SctxLogger.log("SCTX_PAX animLatLon: ${animPoints.size}")
    }

    /**
     * The path is drawn from the first segment's end point onward, while animOverlay covers the
     * first segment itself.
     */
    private fun buildRemainingPath() {
        if (animIndex <= animPoints.size - 2) {
            val path = RoutePath().apply {
                points = animPoints.subList(animIndex + 1, animPoints.size).toMutableList()
            }
            remainingOverlay = RouteOverlay(aMap, path).apply {
                setVisible(true)
                setStyle(buildRouteStyle())
            }
        }
    }

    /**
     * Width is zero, so the line is invisible, when drawing is disabled or the order is waiting;
     * otherwise the configured width is used, or 40. The textures list skips null icons, keeping
     * the order clear, slow, congested, severe, blocked.
     */
    private fun buildRouteStyle(): RouteStyle {
        return RouteStyle().apply {
            val isWaiting = drawEnabled &&
                    paxOrder?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER"
            width = if (isWaiting) {
                options?.lineWidth ?: 40f
            } else {
                0f
            }
            texture = options?.trafficConfig?.slowIcon
            textures = listOfNotNull(
                options?.trafficConfig?.clearIcon,
                options?.trafficConfig?.slowIcon,
                options?.trafficConfig?.congestedIcon,
                options?.trafficConfig?.severeIcon,
                options?.trafficConfig?.blockedIcon
            )
        }
    }

    private fun setMyLocationVisible(visible: Boolean) {
        if (visible) {
            myLocationMarker.show()
        } else {
            myLocationMarker.hide()
        }
    }

    /**
     * Returns i for the segment points[i] to points[i+1] with the smallest non-zero distance to
     * point. Ties go to the later segment because of <=. Segments at exactly zero distance are
     * skipped. With fewer than two points the result is 0. Example: distances 5, 0, 3, 3 give
     * index 3.
     */
    private fun findNearestIndex(
        point: LatLng, points: List<GeoPoint>
    ): Int {
        var distance = 0f
        var index = 0
        SctxLogger.log("SCTX_PAX start getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        for (i in 0 until points.size - 1) {
            val temp = GeoDistance.pointToSegment(
                point, LatLng(points[i].lat, points[i].lng),
                LatLng(points[i+1].lat, points[i+1].lng))
            if (temp != 0F) {
                SctxLogger.log("SCTX_PAX start: ${points[i].lat} ${points[i].lng} temp:$temp , i: $i , distance: $distance , index: $index")
                if (distance == 0F) {
                    index = i
                    distance = temp
                } else if (temp <= distance) {
                    index = i
                    distance = temp
                }
            }
        }
        SctxLogger.log("SCTX_PAX end getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        return index
    }

    /**
     * An index past the end is ignored. After placing the marker it is left hidden, and its
     * rotation is 360 minus the bearing toward the next vertex.
     */
    private fun moveMarkerToIndex(idx: Int) {
        if (idx >= currentOrderPoints.size) return
        val latLon = currentOrderPoints[idx]
        myLocationMarker.setPositions(
            arrayOf(PositionData(latLon.lat, latLon.lng))
        )
        myLocationMarker.addTo(aMap)
        myLocationMarker.show()
        myLocationMarker.refresh()
        myLocationMarker.hide()
        if (idx + 1 < currentOrderPoints.size) {
            val a = currentOrderPoints[idx]
            val b = currentOrderPoints[idx + 1]
            val result = BusinessInfoBuilder.distanceAndBearing(
                LatLng(a.lat, a.lng), LatLng(b.lat, b.lng))
            myLocationMarker.setRotation(360 - result.second)
        }
    }

    /**
     * Does nothing until options are set. Missing icons fall back to the bundled start and end
     * drawables.
     */
    private fun createMarkers() {
        val option = options ?: return
        startMarker = IconMarker(
            context, option.startIcon
                    ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point),
            30f
        ).apply {
            anchorX = 0.5f
            anchorY = 0.73f
        }
        endMarker = IconMarker(
            context, option.endIcon
                    ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
            35f
        ).apply {
            anchorX = 0.5f
            anchorY = 0.73f
        }
        myLocationMarker = LocationMarker(context, option.myLocationIcon)
    }

    /**
     * Set once the driver is mapped onto the last segment of the slice; reset by clearOverlays.
     */
    private var arrivedRouteEnd = false

    /**
     * Builds labels only for non-empty short addresses, then places them and the relay end marker
     * for the current status.
     */
    private fun createOrderLabels() {
        paxOrder?.let { order ->
            if (!order.paxOrderInfo?.startPos?.shortAddress.isNullOrEmpty()) {
                startLabel = LabelMarker(
                    context, order.paxOrderInfo?.startPos?.shortAddress ?: "",
                    15f
                )
            }
            if (!order.paxOrderInfo?.endPos?.shortAddress.isNullOrEmpty()) {
                endLabel = LabelMarker(
                    context,
                    order.paxOrderInfo?.endPos?.shortAddress ?: "",
                    20f
                )
            }
            updateOrderLabels()
            updateRelayEndMarker()
        }
    }

    /**
     * Shown only for relay orders in pickup status whose previous end point has two non-zero
     * coordinates. Any earlier relay marker and label are removed first, so repeated calls never
     * stack them.
     */
    private fun updateRelayEndMarker() {
        val order = paxOrder ?: return
        if (!order.isRelayOrder) return
        val status = order.paxOrderInfo?.orderStatus
        if (status != "PICKUP_PASSENGER") return
        val point = order.mainRelayOrderEndPoint ?: return
        if (point.lat == 0.0 || point.lng == 0.0) return
        relayEndMarker?.remove()
        val icon = BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point)
        relayEndMarker = IconMarker(context, icon, -2f).apply {
            setPositions(arrayOf(PositionData(point.lat, point.lng)))
            addTo(aMap)
            show()
            refresh()
        }
        relayEndLabel?.remove()
        relayEndLabel = LabelMarker(context, "上一单终点", -2f).apply {
            setPositions(arrayOf(PositionData(point.lat, point.lng)))
            addTo(aMap)
            show()
            refresh()
            setAnchor(-0.2f, 0.5f)
        }
    }

    /**
     * Removing before adding lets this run repeatedly without duplicates. Alpha hides the label
     * that does not apply; statuses other than the three listed keep their current alpha.
     */
    private fun updateOrderLabels() {
        startLabel?.remove()
        endLabel?.remove()
        startLabel?.run {
            setPositions(
                arrayOf(
                    PositionData(
                        paxOrder?.paxOrderInfo?.startPos?.lat ?: 0.0,
                        paxOrder?.paxOrderInfo?.startPos?.lng ?: 0.0
                    )
                )
            )
            addTo(aMap)
            show()
            refresh()
        }
        endLabel?.run {
            setPositions(
                arrayOf(
                    PositionData(
                        paxOrder?.paxOrderInfo?.endPos?.lat ?: 0.0,
                        paxOrder?.paxOrderInfo?.endPos?.lng ?: 0.0
                    )
                )
            )
            addTo(aMap)
            show()
            refresh()
        }
        when (paxOrder?.paxOrderInfo?.orderStatus) {
            "PICKUP_PASSENGER" -> {
                startLabel?.setAlpha(1f)
                endLabel?.setAlpha(0f)
            }
            "SEND_PASSENGER" -> {
                startLabel?.setAlpha(0f)
                endLabel?.setAlpha(1f)
            }
            "WAITING_PASSENGER" -> {
                startLabel?.setAlpha(1f)
                endLabel?.setAlpha(1f)
            }
        }
    }

    private fun updateRouteLine() {
        SctxLogger.log("SCTX_PAX currentIndex: $currentIndex currentOrderLatLon.size: ${currentOrderPoints.size}")
        // Example: with currentIndex 4 and 10 points, the line becomes the mapped point followed
        // by p5 to p9, so the part behind the driver disappears. A null lastMappedPoint puts (0,
        // 0) first.
        if (currentIndex + 1 < currentOrderPoints.size) {
            val list =
                currentOrderPoints.subList(currentIndex + 1, currentOrderPoints.size)
                    .map { LatLng(it.lat, it.lng) }.toMutableList()
            list.add(0, LatLng(lastMappedPoint?.lat ?: 0.0, lastMappedPoint?.lng ?: 0.0))
            routeOverlay?.polyline?.setPoints(list)
        }
    }

    private fun registerMapListeners() {
        // Only a two-finger move counts as a user gesture; it is reported when the camera settles.
        aMap?.addOnMapTouchListener { event ->
            if (event.action == MotionEvent.ACTION_MOVE && event.pointerCount == 2) {
                userTouching = true
            }
        }
        aMap?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                cameraMoving = true
            }

            // A settled camera, user-driven or not, also restarts the refit interval, so a manual
            // pan holds off automatic fitting for refreshIntervalMs.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                cameraMoving = false
                lastFitTime = System.currentTimeMillis()
                if (userTouching) {
                    userTouching = false
                    reportZoomByUser()
                }
            }
        })
    }

    /**
     * Removes every drawn object and resets all route and animation state, ready for
     * applyRouteData to append a new route. routeId and loadingDone are kept; destroy clears
     * those.
     */
    private fun clearOverlays() {
        routeOverlay?.remove()
        animOverlay?.remove()
        remainingOverlay?.remove()
        moveOverlay?.remove()
        endMarker?.remove()
        startMarker?.remove()
        startLabel?.remove()
        endLabel?.remove()
        relayEndMarker?.remove()
        relayEndLabel?.remove()
        myLocationMarker.remove()
        pickupMarkers.forEach(IconMarker::remove)
        pickupMarkers.clear()
        routePoints.clear()
        currentOrderPoints.clear()
        animPoints.clear()
        currentIndex = 0
        endIndex = 0
        animIndex = 0
        travelledDistance = 0F
        arrivedRouteEnd = false
        lastMappedPoint = null
    }

    /**
     * Removes only the three route lines and leaves markers and indexes as they are.
     */
    private fun clearRouteOverlays() {
        routeOverlay?.remove()
        animOverlay?.remove()
        remainingOverlay?.remove()
    }

    /**
     * The padding is stored only when options exist, and the camera is refit at once with it.
     */
    fun setMapPadding(
        left: Int, top: Int, right: Int, bottom: Int
    ) {
        options?.paddingLeft = left
        options?.paddingTop = top
        options?.paddingRight = right
        options?.paddingBottom = bottom
        fitRouteBounds()
    }

    /**
     * Each call registers a new touch listener and a new camera listener on the map given.
     */
    fun attachMap(aMap: AMap) {
        this.aMap = aMap
        registerMapListeners()
    }

    /**
     * The new end position takes effect the next time labels, bounds or the route are built.
     */
    fun setEndPosition(position: HLSCTXPosition?) {
        paxOrder?.paxOrderInfo?.endPos = position
    }

    /**
     * Resetting routeId makes the next updatePaxMap take the first-response path, and resetting
     * loadingDone lets the loading event fire again.
     */
    fun destroy() {
        loadingDone = false
        routeId = ""
        aMap?.removeOnMyLocationChangeListener(this)
        clearOverlays()
    }

    /**
     * Registers for location updates and places the start and end markers for the current status;
     * missing coordinates become 0.0.
     */
    fun start() {
        aMap?.setOnMyLocationChangeListener(this)
        val startPoint = HLLatLonPoint(
            paxOrder?.paxOrderInfo?.startPos?.lat ?: 0.0,
            paxOrder?.paxOrderInfo?.startPos?.lng ?: 0.0
        )
        val endPoint = HLLatLonPoint(
            paxOrder?.paxOrderInfo?.endPos?.lat ?: 0.0,
            paxOrder?.paxOrderInfo?.endPos?.lng ?: 0.0
        )
        updateEndpointMarkers(startPoint, endPoint, paxOrder?.paxOrderInfo?.orderStatus ?: "")
    }

    fun fitRouteBounds() {
        val boundsBuilder = LatLngBounds.builder()
        val shouldInclude = paxOrder?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER"
        // Remaining route points from the driver onward are included only outside waiting status
        // and when there are more than two points.
        if (shouldInclude && currentOrderPoints.size > 2 && currentIndex <= currentOrderPoints.size - 1) {
            currentOrderPoints.subList(currentIndex, currentOrderPoints.size).forEach { point ->
                boundsBuilder.include(LatLng(point.lat, point.lng))
            }
        }
        val paxOrder = paxOrder?.paxOrderInfo
        // The point the passenger cares about: the pickup point in pickup or waiting status, the
        // destination while being sent, none otherwise.
        val pointer: LatLng? = when (paxOrder?.orderStatus) {
            "PICKUP_PASSENGER", "WAITING_PASSENGER" -> LatLng(
                paxOrder?.startPos?.lat ?: 0.0, paxOrder?.startPos?.lng ?: 0.0
            )
            "SEND_PASSENGER" -> LatLng(
                paxOrder?.endPos?.lat ?: 0.0, paxOrder?.endPos?.lng ?: 0.0
            )
            else -> null
        }
        if (paxOrder != null && pointer != null) {
            boundsBuilder.include(pointer)
        }
        // A marker at (0, 0), or with either coordinate zero, is left out of the bounds.
        val marker = myLocationMarker.getPosition()
        if (marker.lat != 0.0 && marker.lng != 0.0) {
            boundsBuilder.include(
                LatLng(marker.lat, marker.lng)
            )
        }
        val bounds = boundsBuilder.build()
        // AMap takes the padding in the order left, right, top, bottom; the defaults are 300, 300,
        // 200 and 500.
        val update = CameraUpdateFactory.newLatLngBoundsRect(
            bounds,
            options?.paddingLeft ?: 300,
            options?.paddingRight ?: 300,
            options?.paddingTop ?: 200,
            options?.paddingBottom ?: 500
        )
        // Animates over 500 ms and records the fit time for the refresh throttle.
        aMap?.animateCamera(update, 500L, null)
        lastFitTime = System.currentTimeMillis()
    }

    override fun onMyLocationChange(location: Location?) {
        location ?: return
        // Without autoFollow, or outside pickup and waiting status, the walking line is removed
        // instead.
        if (options?.autoFollow == true) {
            val paxOrderInfo = paxOrder?.paxOrderInfo
            when (paxOrderInfo?.orderStatus) {
                "PICKUP_PASSENGER", "WAITING_PASSENGER" -> {
                    // The first location, or any later one that differs, redraws the walking line;
                    // an identical location leaves it alone.
                    if (myLocation == null) {
                        myLocation = LatLonPoint(location.latitude, location.longitude)
                        myLocation?.also { updateFromLocation(it)}
                    } else {
                        if (location.latitude != myLocation?.latitude
                            || location.longitude != myLocation?.longitude) {
                            myLocation = LatLonPoint(location.latitude, location.longitude)
                            myLocation?.also { updateFromLocation(it)}
                        }
                    }
                }
                else -> moveOverlay?.remove()
            }
        } else {
            moveOverlay?.remove()
        }
    }

    private fun updateFromLocation(it: LatLonPoint) {
        // A location with a zero coordinate is ignored and keeps the previous line.
        if (it.latitude == 0.0 || it.longitude == 0.0) return
        val orderStatus = paxOrder?.paxOrderInfo?.orderStatus
        // The old line is removed before the status check, so leaving pickup or waiting status
        // drops it.
        moveOverlay?.remove()
        if (orderStatus != "PICKUP_PASSENGER" && orderStatus != "WAITING_PASSENGER") {
            return
        }
        val startLat = paxOrder?.paxOrderInfo?.startPos?.lat ?: 0.0
        val startLng = paxOrder?.paxOrderInfo?.startPos?.lng ?: 0.0
        // Built hidden with the walking texture and the configured width, from the location to the
        // order's start position.
        moveOverlay = RouteOverlay(aMap, RoutePath().apply {
            this.points = mutableListOf(
                GeoPoint(it.latitude, it.longitude),
                GeoPoint(startLat, startLng)
            )
        }).apply {
            setVisible(false)
            setStyle(RouteStyle().apply {
                width = options?.lineWidth ?: 40f
                texture = options?.walkRouteTexture
            })
        }
    }

    /**
     * Markers are removed and re-added so that repeated start calls never stack them.
     */
    private fun updateEndpointMarkers(
        start: HLLatLonPoint, end: HLLatLonPoint, orderStatus: String
    ) {
        startMarker?.remove()
        endMarker?.remove()
        startMarker?.run {
            setPositions(arrayOf(PositionData(start.lat, start.lng)))
            addTo(aMap)
            show()
            refresh()
        }
        endMarker?.run {
            setPositions(arrayOf(PositionData(end.lat, end.lng)))
            addTo(aMap)
            show()
            refresh()
        }
        // Pickup shows only the start marker and label, sending shows only the end, and waiting
        // shows both; other statuses keep their current alpha.
        when (orderStatus) {
            "PICKUP_PASSENGER" -> {
                startMarker?.setAlpha(1f)
                endMarker?.setAlpha(0f)
                startLabel?.setAlpha(1f)
                endLabel?.setAlpha(0f)
            }
            "SEND_PASSENGER" -> {
                startMarker?.setAlpha(0f)
                endMarker?.setAlpha(1f)
                startLabel?.setAlpha(0f)
                endLabel?.setAlpha(1f)
            }
            "WAITING_PASSENGER" -> {
                startMarker?.setAlpha(1f)
                endMarker?.setAlpha(1f)
                startLabel?.setAlpha(1f)
                endLabel?.setAlpha(1f)
            }
        }
    }

    /**
     * A zero-length segment is not animated at all. Otherwise the marker moves to the target over
     * the full animDuration, and each frame shortens the segment line to run from the interpolated
     * point to the target; at fraction 0.5 the line starts at the midpoint.
     */
    private fun animateSegment(startLatLon: GeoPoint, geoPoint: GeoPoint) {
        val result = BusinessInfoBuilder.distanceAndBearing(
            LatLng(startLatLon.lat, startLatLon.lng),
            LatLng(geoPoint.lat, geoPoint.lng)
        )
        if (result.first == 0f) {
            return
        } else {
            buildSegmentOverlay(startLatLon, geoPoint)
            val markerAnimator = MarkerAnimator(LatLng(geoPoint.lat, geoPoint.lng))
            markerAnimator.setCallback(object : MarkerAnimationCallback {
                override fun onAnimationUpdate(fraction: Float) {
                    // 动画线段只保留尚未走过的部分
                    val lat = startLatLon.lat + (geoPoint.lat - startLatLon.lat) * fraction
                    val lng = startLatLon.lng + (geoPoint.lng - startLatLon.lng) * fraction
                    animOverlay?.polyline?.setPoints(
                        listOf(LatLng(lat, lng), LatLng(geoPoint.lat, geoPoint.lng))
                    )
                }
            })
            markerAnimator.setDuration(animDuration)
            markerAnimator.setInterpolator(LinearInterpolator())
            markerAnimator.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart() {}

                override fun onAnimationEnd() {
                    animOverlay?.remove()
                }
            })
            myLocationMarker.setRotation(360 - result.second)
            myLocationMarker.setAnimation(markerAnimator)
        }
    }

    /**
     * Moves the marker without animation and points it along the current segment.
     */
    private fun updateMarkerPosition(latLon: LatLng) {
        myLocationMarker.setPosition(latLon)
        if (currentIndex + 1 < currentOrderPoints.size) {
            val a = currentOrderPoints[currentIndex]
            val b = currentOrderPoints[currentIndex + 1]
            val result = BusinessInfoBuilder.distanceAndBearing(
                LatLng(a.lat, a.lng), LatLng(b.lat, b.lng))
            myLocationMarker.setRotation(360 - result.second)
        }
    }

    /**
     * Animates one segment of animPoints and then calls itself from onAnimationEnd, so the
     * segments play in sequence. Here geoPoint is the segment start and startLatLon its end.
     */
    private fun animateNextSegment() {
        if (animIndex <= animPoints.size - 2) {
            val geoPoint = animPoints[animIndex]
            val startLatLon = animPoints[animIndex + 1]
            val result = BusinessInfoBuilder.distanceAndBearing(
                LatLng(geoPoint.lat, geoPoint.lng),
                LatLng(startLatLon.lat, startLatLon.lng)
            )
            // Zero-length segments are skipped at once by moving on to the next index.
            if (result.first == 0f) {
                animIndex++
                animateNextSegment()
                return
            }
            buildSegmentOverlay(geoPoint, startLatLon)
            remainingOverlay?.polyline?.setPoints(
                animPoints.subList(animIndex + 1, animPoints.size).map { LatLng(it.lat, it.lng) }
            )
            // Each segment takes its share of animDuration by length. Example: with
            // travelledDistance 400, a segment of 100 and animDuration 2000, the segment runs 500
            // ms, so the whole pass lasts about animDuration.
            val duration = result.first / travelledDistance * animDuration
            val markerAnimator = MarkerAnimator(LatLng(startLatLon.lat, startLatLon.lng))
            markerAnimator.setCallback(object : MarkerAnimationCallback {
                override fun onAnimationUpdate(fraction: Float) {
                    // 动画线段只保留尚未走过的部分
                    val lat = geoPoint.lat + (startLatLon.lat - geoPoint.lat) * fraction
                    val lng = geoPoint.lng + (startLatLon.lng - geoPoint.lng) * fraction
                    animOverlay?.polyline?.setPoints(
                        listOf(LatLng(lat, lng), LatLng(startLatLon.lat, startLatLon.lng))
                    )
                }
            })
            markerAnimator.setDuration(duration.toLong())
            markerAnimator.setInterpolator(LinearInterpolator())
            markerAnimator.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart() {}

                // The finished segment's line is removed before the next segment builds its own.
                override fun onAnimationEnd() {
                    animOverlay?.remove()
                    animIndex++
                    animateNextSegment()
                }
            })
            myLocationMarker.setRotation(360 - result.second)
            myLocationMarker.setAnimation(markerAnimator)
        } else {
            // Past the last segment, both the segment line and the remaining line are removed.
            animOverlay?.remove()
            remainingOverlay?.remove()
        }
    }

    /**
     * Replaces animOverlay with a line for this one segment; the previous one is removed in
     * onAnimationEnd or when a new poll resets the animation.
     */
    private fun buildSegmentOverlay(geoPoint: GeoPoint, startLatLon: GeoPoint) {
        animOverlay = RouteOverlay(aMap, RoutePath().apply {
            points = mutableListOf(geoPoint, startLatLon)
        }).apply {
            setVisible(true)
            setStyle(buildRouteStyle())
        }
    }

    /**
     * Draws markers for the other orders on this route whose points lie ahead of this order's end.
     * Orders marked CANCEL or FINISH are skipped.
     */
    private fun updateOtherOrders() {
        val otherOrders = passengerOrders.toList().filter {
            it.orderId != paxOrder?.paxOrderInfo?.paxOrderId
        }
        if (otherOrders.isEmpty()) return
        otherOrders.forEach { order ->
            if (order.status == "CANCEL" || order.status == "FINISH") return@forEach

            // A pickup marker is added only while that order still awaits pickup or is waiting; a
            // dropoff marker is checked for every remaining order.
            if (order.status == "PICKUP_PASSENGER" || order.status == "WAITING_PASSENGER") {
                val startLat = order.start?.lat?.toDouble() ?: 0.0
                val startLng = order.start?.lng?.toDouble() ?: 0.0
                if (isPassengerAhead(GeoPoint(startLat, startLng))) {
                    val icon = options?.pickupIcon ?: BitmapDescriptorFactory.fromResource(
                        R.drawable.hl_sctx_icon_start_way_point
                    )
                    IconMarker(context, icon, -3f).apply {
                        setPositions(arrayOf(PositionData(startLat, startLng)))
                        addTo(aMap)
                        pickupMarkers.add(this)
                    }
                }
            }

            val endLat = order.end?.lat?.toDouble() ?: 0.0
            val endLng = order.end?.lng?.toDouble() ?: 0.0
            if (isPassengerAhead(GeoPoint(endLat, endLng))) {
                val icon = options?.dropoffIcon ?: BitmapDescriptorFactory.fromResource(
                    R.drawable.hl_sctx_icon_end_way_point
                )
                IconMarker(context, icon, -2f).apply {
                    setPositions(arrayOf(PositionData(endLat, endLng)))
                    addTo(aMap)
                    pickupMarkers.add(this)
                }
            }
        }
        // Markers are shown only after all have been created.
        pickupMarkers.forEach {
            it.show()
            it.refresh()
        }
    }

    /**
     * Decides whether point comes before this order's end along routePoints, which must hold at
     * least two points for the index + 1 access.
     */
    private fun isPassengerAhead(point: GeoPoint): Boolean {
        val orderStatus = paxOrder?.paxOrderInfo?.orderStatus
        val paxOrder = paxOrder?.paxOrderInfo
        val endPoint = if (orderStatus == "PICKUP_PASSENGER")
            LatLng(paxOrder?.startPos?.lat ?: 0.0, paxOrder?.startPos?.lng ?: 0.0)
        else LatLng(paxOrder?.endPos?.lat ?: 0.0, paxOrder?.endPos?.lng ?: 0.0)

        // This recomputes the shared endIndex against the whole route, ignoring the relay rule
        // used in applyRouteData.
        endIndex = findNearestIndex(endPoint, routePoints)
        val driverNear = findNearestIndex(
            LatLng(point.lat, point.lng), routePoints
        )
        // Here driverNear holds the segment nearest the given point, not the driver.
        val a = routePoints[driverNear]
        val b = routePoints[driverNear + 1]
        // 该点在线段上的垂直投影
        val driverProjection = GeoDistance.projectOntoSegment(
            LatLng(point.lat, point.lng),
            LatLng(a.lat, a.lng), LatLng(b.lat, b.lng)
        )

        // A point on an earlier segment than the end is ahead. On the same segment, it is ahead
        // only if its projection is nearer the segment start than the end's projection. On a later
        // segment it is not ahead. Example: point on segment 3 and end on segment 7 gives true.
        if (driverNear < endIndex) {
            return true
        } else if (driverNear == endIndex) {
            // 与终点在同一线段
            val endProjection = GeoDistance.projectOntoSegment(
                LatLng(endPoint.latitude, endPoint.longitude),
                LatLng(a.lat, a.lng), LatLng(b.lat, b.lng)
            )
            val currentDistance = BusinessInfoBuilder.distance(
                LatLng(
                    endProjection.lat,
                    endProjection.lng
                ), LatLng(a.lat, a.lng)
            )
            val previousDistance = BusinessInfoBuilder.distance(
                LatLng(
                    driverProjection.lat,
                    driverProjection.lng
                ), LatLng(a.lat, a.lng)
            )
            // A NaN projection counts as not ahead.
            if (driverProjection.lat.isNaN() || driverProjection.lng.isNaN() ||
                currentDistance <= previousDistance
            ) {
                return false
            } else {
                return true
            }
        }
        return false
    }

    private fun reportEtaInfo() {
        // Driver position is written as "lng,lat" with six decimals under Locale.ENGLISH, so the
        // separator is always a dot. Example: lng 116.4 and lat 39.9 give "116.400000,39.900000".
        HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA.apply {
            businessInfo = (BusinessInfoBuilder.build(paxOrder) + mapOf(
                "etaInfo" to GsonUtils.toJson(
                    UbtSCTXETA(
                        eta.duration.toString(), eta.distance.toString(),
                        driverPos?.let { "%.6f,%.6f".format(Locale.ENGLISH, it.lng, it.lat) } ?: "",
                        lastUpdateMillis.toString()
                    )
                ),
                "routeId" to routeId,
                "source" to "2"
            )) as HashMap<String, String>
            trackEvent(this)
        }
    }

    private fun reportZoomByUser() {
        HLSCTXCustomEventValues.HL_SCTX_PAX_ZOOM_BY_USER.apply {
            businessInfo = BusinessInfoBuilder.build(paxOrder)
            trackEvent(this)
        }
    }

    /**
     * Nothing happens before the route has set a non-zero distance.
     */
    private fun updateEta() {
        if (eta.distance == 0f) return
        // Example: with 10 points and currentIndex 8, 9 > 8, so the driver is on the last segment
        // and an empty ETA model is sent instead.
        if (currentIndex + 1 > currentOrderPoints.size - 2) {
            if (eta.distance != 0f && eta.duration != 0L) {
                listener?.onEtaUpdated(HLSCTXETAModel())
            }
            return
        }
        // Sums the route from vertex currentIndex + 1 to the end; the stretch from the driver to
        // that vertex is not included.
        val distanceList = currentOrderPoints
            .subList(currentIndex + 1, currentOrderPoints.size).toMutableList()
        SctxLogger.log("SCTX_PAX ETA currentIdx:$currentIndex list:${distanceList.size}")
        if (distanceList.size < 2) return

        var totalDistance = 0f
        for (i in 0 until distanceList.size - 1) {
            totalDistance += BusinessInfoBuilder.distance(
                LatLng(
                    distanceList[i].lat,
                    distanceList[i].lng
                ), LatLng(distanceList[i + 1].lat, distanceList[i + 1].lng)
            )
        }
        // Duration scales with remaining distance. Example: a previous 5000 with 600 s and a new
        // 4000 give 480 s. Repeated calls at the same index give a ratio of 1 and leave the values
        // unchanged.
        val duration = (totalDistance / eta.distance) * eta.duration
        eta.distance = totalDistance
        eta.duration = duration.toLong()
        SctxLogger.log("SCTX_PAX ETA distance:${eta.distance} duration:${eta.duration}")
        listener?.onEtaUpdated(eta)

        // While the driver feed is stale, this success report is skipped.
        if (!etaTimedOut) {
            reportDriverLocation("1")
        }
    }

    /**
     * A new timestamp clears the timeout and triggers an ETA update.
     */
    private fun onDriverTimestamp(timestamp: Long) {
        if (timestamp != lastDriverTimestamp) {
            etaTimedOut = false
            lastDriverTimestamp = timestamp
            lastUpdateMillis = System.currentTimeMillis()
            updateEta()
        } else {
            // 司机位置长时间未更新
            if (System.currentTimeMillis() - lastUpdateMillis > STALE_TIMEOUT_MS) {
                // Example: an unchanged timestamp 61 s after the last change sets the timeout,
                // reports "0" and calls onError(5001). This repeats on every later poll until the
                // timestamp changes.
                etaTimedOut = true
                reportDriverLocation("0")
                listener?.onError(5001)
            }
        }
    }

    private fun reportDriverLocation(type: String) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_DRVLOCATION.apply {
            businessInfo = (BusinessInfoBuilder.build(paxOrder) + mapOf(
                "drivLocation" to type
            )) as HashMap<String, String>
            trackEvent(this)
        }
    }

    private fun reportDowngrade(infoCode: Int) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_DOWNGRADE.apply {
            businessInfo = (BusinessInfoBuilder.build(paxOrder) + mapOf(
                "errorCode" to infoCode.toString()
            )) as HashMap<String, String>
            trackEvent(this)
        }
    }

    private fun reportDriverPosError(errorCode: Int, errorInfo: String?) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_GETDRIVERPOS_ERROR.apply {
            businessInfo = (BusinessInfoBuilder.build(paxOrder) + mapOf(
                "errorCode" to errorCode.toString(),
                "errorInfo" to (errorInfo ?: "")
            )) as HashMap<String, String>
            trackEvent(this)
        }
    }

    // 只有自定义事件才会被上报
    private fun trackEvent(event: HLMapEvent) {
        val businessInfo = event.businessInfo
        // Same test as an `is HLMapCustomEvent` check; other event types produce no UbtEvent.
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            UbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        ubtEvent?.let { UbtTracker.getInstance().track(it) }
    }

    companion object {
        /**
         * travelledDistance must be below this for a pass to animate; at or above it the marker
         * jumps.
         */
        const val ANIM_DISTANCE_LIMIT = 800
        /**
         * How long a driver timestamp may stay unchanged before it counts as stale.
         */
        const val STALE_TIMEOUT_MS = 60 * 1000L
        /**
         * Minimum time since the last data model before an API failure can trigger the downgrade.
         */
        const val ERROR_INTERVAL_MS = 3 * 1000L
    }
}
