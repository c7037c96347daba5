/*
 * Plans and maintains a driving route for each driver order that has one or more passenger trips,
 * keyed by driverOrderId. Order data arrives through updateOrders, updatePoint and
 * updatePaxOrderStatus. Each location fix either starts a route search for an order with no cached
 * path or measures the driver's distance from the cached polyline, re-planning past the threshold.
 * createDriverRoute builds the query (destination, waypoints, plate), searches in a coroutine,
 * then caches the converted path and raw points, uploads the path and reports a pending deviation.
 * Searches and uploads are also reported as tracking events.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.route.DrivePath
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.manager.RouteSearcher
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPoi
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUbtPax
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteArg0
import com.cytavel.map.sctx.model.route.HLRouteStep
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.BusinessInfoBuilder
import com.cytavel.map.sctx.utils.GeoDistance
import com.cytavel.map.sctx.utils.SctxLogger
import com.cytavel.map.ubt.event.HLMapCustomEvent
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The context is passed only to RouteSearcher.searchDriveRoute when a route is planned.
 */
internal class HLSCTXDriverRouteProcessor(var context: Context) {
    /**
     * Set by setRouteCallback; the shown code only calls onRouteDeviation on it.
     */
    private var callback: HLSCTXDriverCallback? = null
    /**
     * Updated before the empty-orders early return, so updatePoint can re-plan from it and
     * tracking events can report it even before any order exists.
     */
    private var currentLocation: AMapLocation? = null
    private var lastLocation: AMapLocation? = null
    /**
     * Distance from the route that triggered the last re-plan, truncated to Int by checkDeviation;
     * reported and reset to 0 once that re-plan caches a path.
     */
    private var deviation: Int = 0

    //维护一份订单多行程
    private val orders: ConcurrentHashMap<String, HLSCTXDriverOrderEntity> = ConcurrentHashMap()

    /**
     * Converted path per order. A missing entry makes onLocationChanged plan a new route, so
     * removing an entry forces a re-plan on the next fix.
     */
    private val routePaths: HashMap<String, HLDriveRoutePath> = HashMap()
    /**
     * Flattened polyline points of the raw path, in step order, used by checkDeviation.
     */
    private val routePoints: HashMap<String, MutableList<HLLatLonPoint>> = HashMap()
    private val locationHistory: ArrayList<AMapLocation> = ArrayList()

    /**
     * Set by updatePlate; the first character becomes the plate province and the rest the
     * uppercased number, e.g. "ab12" gives "a" and "B12".
     */
    private var plateNumber: String = ""

    /**
     * Per order: plans a route when none is cached, otherwise checks deviation against the cached
     * points.
     */
    fun onLocationChanged(location: AMapLocation) {
        currentLocation = location
        if (orders.isEmpty()) {
            return
        }
        for ((key, value) in orders) {
            // Orders flagged syncGDNavigationRoute are neither planned nor checked here.
            if (value.syncGDNavigationRoute) {
                continue
            }
            if (routePaths[key] == null) {
                createDriverRoute(value, HLLatLonPoint(location.latitude, location.longitude))
            } else {
                checkDeviation(value, HLLatLonPoint(location.latitude, location.longitude))
            }
        }
        // Only reached when at least one order exists.
        lastLocation = location
    }

    fun setRouteCallback(callback: HLSCTXDriverCallback) {
        this.callback = callback
    }

    /**
     * Rewrites the start or end of the matching trip, marks it UPDATE_START or UPDATE_END and
     * copies the POI fields ("" when the point is null). It then re-plans at once instead of
     * waiting for the next fix.
     */
    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        orders[pointEntity.driverOrderId]?.run {
            paxList?.forEach {
                if (it.paxOrderId == pointEntity.paxOrderId) {
                    when (pointEntity.pointType) {
                        HLSCTXPointType.START -> {
                            it.startPos = pointEntity.point
                            it.orderStatus = "UPDATE_START"
                            it.startPoiId = pointEntity.point?.poiId ?: ""
                            it.startPoiType = pointEntity.point?.poiType ?: ""
                        }
                        HLSCTXPointType.END -> {
                            it.endPos = pointEntity.point
                            it.orderStatus = "UPDATE_END"
                            it.endPoiId = pointEntity.point?.poiId ?: ""
                            it.endPoiType = pointEntity.point?.poiType ?: ""
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // No re-plan happens before the first location fix or for an unknown order. Other point
        // types leave the trip untouched but still re-plan.
        currentLocation?.run {
            val order = orders[pointEntity.driverOrderId]
            order?.run {
                createDriverRoute(this, HLLatLonPoint(latitude, longitude))
            }
        }
    }

    /**
     * Drops all per-order state. A search still in flight finds the order missing and caches
     * nothing.
     */
    fun removeOrder(driverOrderId: String) {
        if (orders.isNotEmpty()) {
            orders.remove(driverOrderId)
        }
        if (routePaths.isNotEmpty()) {
            routePaths.remove(driverOrderId)
        }
        if (routePoints.isNotEmpty()) {
            routePoints.remove(driverOrderId)
        }
    }

    /**
     * Mutates the stored trip in place without clearing routePaths or starting a search, so the
     * new status only affects later route plans.
     */
    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        orders[driverOrderId]?.run {
            paxList?.forEach {
                if (it.paxOrderId == paxOrderId) {
                    it.orderStatus = status
                }
            }
        }
    }

    fun updateOrders(order: MutableList<HLSCTXDriverOrderEntity>) {
        order.forEach {
            if (orders.isNotEmpty() && orders[it.driverOrderId] != null) {
                if (isOrderChanged(it)) {
                    routePaths.remove(it.driverOrderId)
                }
            }
            // Stored even when unchanged, so the map always holds the latest instance.
            orders[it.driverOrderId] = it
        }
    }

    /**
     * Returns false for an empty new trip list or an unknown order. Otherwise it returns true on a
     * different trip count, relay main order, relay waypoint, or a cached trip missing from the
     * new list. It also returns true on a differing status or coordinates for a matching trip.
     * Example: cached trips A and B, new trips A and C, so B is not found and the result is true.
     */
    private fun isOrderChanged(order: HLSCTXDriverOrderEntity): Boolean {
        if (order.paxList.isEmpty()) {
            return false
        }
        val ordersCache = orders[order.driverOrderId] ?: return false
        if (ordersCache.paxList.size != order.paxList.size) {//行程数量变化
            return true
        }
        if (ordersCache.relayMainOrderId != order.relayMainOrderId) {
            return true
        }
        if (ordersCache.relayOrderWaypoint != order.relayOrderWaypoint) {//途径点变化
            return true
        }
        // Each cached trip scans the whole new list for its paxOrderId.
        ordersCache.paxList.forEach { cacheOrder ->
            var isExist = false
            order.paxList.forEach {
                if (cacheOrder.paxOrderId == it.paxOrderId) {
                    isExist = true
                }
                if (cacheOrder.paxOrderId == it.paxOrderId
                    && cacheOrder.orderStatus != it.orderStatus
                ) {//订单状态变化
                    return true
                }

                if (cacheOrder.paxOrderId == it.paxOrderId) {//经纬度变化
                    // Only lat and lng are compared, so a POI-only change does not count. Two null
                    // positions compare as equal.
                    if (!(cacheOrder.startPos?.lat == it.startPos?.lat && cacheOrder.startPos?.lng == it.startPos?.lng
                                && cacheOrder.endPos?.lat == it.endPos?.lat && cacheOrder.endPos?.lng == it.endPos?.lng)
                    ) {
                        return true
                    }
                }
            }
            if (!isExist) {//缓存中存在newOrder不存在行程
                return true
            }
        }
        return false
    }

    /**
     * Requires at least one trip. The search and the handling of its result run in a new coroutine
     * from CoroutineScopeHolder.
     */
    private fun createDriverRoute(order: HLSCTXDriverOrderEntity, from: HLLatLonPoint) {
        SctxLogger.d("SCTX_DRIVER createDriverRoute!!!")
        if (order.paxList.isEmpty()) {
            return
        }
        CoroutineScopeHolder().launch {
            val t1 = System.currentTimeMillis()
            val routeQuery = HLDriveRouteQuery().apply {
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"
                fromPoint = from
                // May be null when several trips yield no collected positions.
                toPoint = getNextPoint(order)
                // Both helpers return the lone trip's end POI, so the start and end POI fields get
                // the same values. With several trips both fields are empty.
                var startPoi = createDestinationPoi(order)
                var endPoi = createEndPoi(order)
                startPoiId = startPoi.poiId
                startPoiType = startPoi.poiType
                endPoiId = endPoi.poiId
                endPoiType = endPoi.poiType
                // The config flag picks the query type; when unset it defaults to false, selecting
                // "drive_route_query_type_gd".
                val greyStrategy = ConfigCenterManager.getInstance()
                    .defaultConfig()
                    .property<Boolean>("map_hl_sctx_driver_route_grey", false)
                    .get()
                routeQueryType =
                    if (greyStrategy) "drive_route_query_type_hello" else "drive_route_query_type_gd"
                // 车牌取处理器保存的值，而非查询对象自身的 plateNumber
                if (this@HLSCTXDriverRouteProcessor.plateNumber.isNotEmpty() && this@HLSCTXDriverRouteProcessor.plateNumber.length > 2) {
                    plateProvince = this@HLSCTXDriverRouteProcessor.plateNumber.substring(0, 1)
                    plateNumber = this@HLSCTXDriverRouteProcessor.plateNumber.substring(1).uppercase(Locale.getDefault())
                }
                SctxLogger.d("SCTX_DRIVER endPoint lat:${getNextPoint(order)?.lat}")
            }
            // With several trips, the destination is the last point of the sorted list, and the
            // points before it become waypoints.
            if (order.paxList.size > 1) { // 有多行程，走途径点算路
                // Example: three picking-up trips with start sequences 1, 2 and 3 give waypoints 1
                // and 2. Sequence 3 is also what getNextPoint returns as the destination.
                val passedPoint = collectPassedPositions(order)
                val size = passedPoint.size
                SctxLogger.d("SCTX_DRIVER passedPoints:$size")
                // A single collected point is not removed, so it stays in the waypoints as well as
                // being the destination.
                if (size > 1) {
                    passedPoint.removeAt(size - 1)
                }

                routeQuery.passedPoints = passedPoint.map {
                    HLLatLonPoint(it.lat, it.lng)
                }
            }
            val orderWaypoint = order.relayOrderWaypoint
            val relayMainOrderId = order.relayMainOrderId
            // A relay waypoint replaces any trip waypoints set above; a zero lat or lng means
            // there is none.
            if (orderWaypoint != null && orderWaypoint.lat != 0.0 && orderWaypoint.lng != 0.0) {  // 中继单有中继点，按中继点算
                routeQuery.passedPoints = arrayListOf(
                    HLLatLonPoint(
                        orderWaypoint.lat,
                        orderWaypoint.lng,
                    )
                )
            } else if (relayMainOrderId != null && relayMainOrderId != "" && order.paxList.last().orderStatus == "PICKUP_PASSENGER") {  // 按主单最后一个行程的状态取途经点
                orders[relayMainOrderId]?.let {
                    val lastPax = it.paxList.lastOrNull() ?: return@let
                    when (lastPax.orderStatus) {
                        "PICKUP_PASSENGER" -> {
                            lastPax.startPos?.let { start ->  // 途经主单最后行程的起点
                                routeQuery.passedPoints = arrayListOf(HLLatLonPoint(start.lat, start.lng))
                            }
                        }
                        "SEND_PASSENGER" -> {
                            lastPax.endPos?.let { end ->  // 途经主单最后行程的终点
                                routeQuery.passedPoints = arrayListOf(HLLatLonPoint(end.lat, end.lng))
                            }
                        }
                    }
                }
            }
            val result = RouteSearcher.searchDriveRoute(context, routeQuery)
            // Tracked whether or not a path came back.
            trackCalculateRoute(order, result, System.currentTimeMillis() - t1)
            // Only the first path is used. With none, routePaths stays empty and the next fix
            // searches again.
            result.drivePath.firstOrNull()?.let {
                //直接缓存 算出来的路径
                if (orders[order.driverOrderId] == null || isOrderChanged(order)) return@let
                val route = toRoutePath(it)
                routePaths[order.driverOrderId] = route
                //上传路径到订单
                uploadRoute(order, route)
                // checkDeviation reads these points from the next location fix on.
                cacheRoutePoints(order.driverOrderId, it)

                // Example: if checkDeviation stored 80 and the threshold is 50, the callback gets
                // 80 and deviation returns to 0.
                if (deviation > SctxSettings.deviationThreshold()) {
                    deviation.let { deviation ->
                        callback?.onRouteDeviation(deviation)
                        this@HLSCTXDriverRouteProcessor.deviation = 0
                    }
                }
            }
        }
    }

    /**
     * The lone trip's end POI, with null fields as ""; an empty POI for any other trip count.
     */
    private fun createEndPoi(order: HLSCTXDriverOrderEntity): HLSCTXPoi {
        return if (order.paxList.size != 1) {
            HLSCTXPoi()
        } else {
            val pax = order.paxList.last()
            HLSCTXPoi().apply {
                poiId = pax.endPoiId ?: ""
                poiType = pax.endPoiType ?: ""
            }
        }
    }

    /**
     * Gives the same result as createEndPoi.
     */
    private fun createDestinationPoi(order: HLSCTXDriverOrderEntity): HLSCTXPoi {
        return if (order.paxList.size == 1) {
            val pax = order.paxList.last()
            HLSCTXPoi().apply {
                poiId = pax.endPoiId ?: ""
                poiType = pax.endPoiType ?: ""
            }
        } else {
            HLSCTXPoi()
        }
    }

    /**
     * If every trip is at pickup, only start positions are taken. Otherwise a pickup trip adds its
     * start and end, a sending or waiting trip adds its end, and other statuses add nothing.
     * Missing positions become default HLSCTXPosition values. Example: A at pickup (start 1, end
     * 4) and B sending (end 2) gives A start, B end, A end.
     */
    private fun collectPassedPositions(order: HLSCTXDriverOrderEntity): MutableList<HLSCTXPosition> {
        val passedPosition = mutableListOf<HLSCTXPosition>()
        // True when any trip is past pickup.
        val hasUPUpdates = order.paxList.any { it.orderStatus != "PICKUP_PASSENGER" }
        if (!hasUPUpdates) {
            order.paxList.forEach { pax ->
                passedPosition.add(pax.startPos ?: HLSCTXPosition())
            }
        } else {
            order.paxList.forEach { pax ->
                if (pax.orderStatus == "PICKUP_PASSENGER") {//取起点和终点
                    passedPosition.add(pax.startPos ?: HLSCTXPosition())
                    passedPosition.add(pax.endPos ?: HLSCTXPosition())
                } else if (pax.orderStatus == "SEND_PASSENGER" || pax.orderStatus == "WAITING_PASSENGER") {//取终点
                    passedPosition.add(pax.endPos ?: HLSCTXPosition())
                }
            }
        }

        if (passedPosition.size > 1) {
            // Stable ascending sort, so equal sequences keep their insertion order.
            passedPosition.sortWith(compareBy { it.pointSequence })
        }

        passedPosition.forEach {
            SctxLogger.d("SCTX_DRIVER pointSeq: ${it.pointSequence}")
        }
        return passedPosition
    }

    /**
     * With one trip, targets its start while at pickup or UPDATE_START, else its end, using 0.0
     * for a missing coordinate. With several trips, targets the highest-sequence collected point.
     * With no trips it returns null.
     */
    private fun getNextPoint(order: HLSCTXDriverOrderEntity): HLLatLonPoint? {
        if (order.paxList.size == 1) {
            val pax = order.paxList.last()
            var isPickupPassenger = pax.orderStatus == "PICKUP_PASSENGER"
            return if (isPickupPassenger || pax.orderStatus == "UPDATE_START")
                HLLatLonPoint(pax.startPos?.lat ?: 0.0, pax.startPos?.lng ?: 0.0)
            else
                HLLatLonPoint(pax.endPos?.lat ?: 0.0, pax.endPos?.lng ?: 0.0)
        } else if (order.paxList.size > 1) {
            val points = collectPassedPositions(order)
            return if (points.isNotEmpty()) HLLatLonPoint(points.last().lat, points.last().lng) else null
        } else {
            return null
        }
    }

    /**
     * Runs in its own coroutine; any exception is printed and swallowed, so the upload never
     * affects the cached route. Tracking only happens when the repo call returns.
     */
    private fun uploadRoute(order: HLSCTXDriverOrderEntity, route: HLDriveRoutePath) {
        CoroutineScopeHolder().launch {
            try {
                val t1 = System.currentTimeMillis()
                val arg0 = HLDriverUpdateRouteArg0(order.driverOrderId, drivePath = route)
                val arg0Json = GsonUtils.toJson(arg0)
                val request = HLDriverUpdateRouteRequest().apply {
                    this.arg0 = arg0Json
                    // arg1 is the digest of the exact JSON string sent as arg0.
                    this.arg1 = BusinessInfoBuilder.digest(arg0Json)
                }
                val result = HLSCTXRepo.updateRoute(request)
                trackUploadRoute(System.currentTimeMillis() - t1, result.code, order, route)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces any previous list with the points of every step's polyline, in order.
     */
    private fun cacheRoutePoints(driverOrderId: String, drivePath: DrivePath) {
        routePoints[driverOrderId] = mutableListOf<HLLatLonPoint>().apply {
            drivePath.steps.forEach {
                it.polyline.forEach { latLonPoint ->
                    add(HLLatLonPoint(latLonPoint.latitude, latLonPoint.longitude))
                }
            }
        }
    }

    /**
     * With no cached points the distance is 0, so no re-plan occurs. Past the threshold, the
     * truncated distance is stored and the route is re-planned from this point.
     */
    private fun checkDeviation(order: HLSCTXDriverOrderEntity, currentLatLng: HLLatLonPoint) {
        val paths = routePoints[order.driverOrderId]
        val shortestDis: Float = minDistanceToRoute(currentLatLng, paths ?: arrayListOf())
        SctxLogger.d("SCTX_DRIVER shortestDis:$shortestDis ")
        if (shortestDis > SctxSettings.deviationThreshold()) {
            deviation = shortestDis.toInt()
            createDriverRoute(order, currentLatLng)
        }
    }

    /**
     * Minimum distance over consecutive point pairs; fewer than two points returns 0. Zero
     * distances are skipped. Example: segment distances 12, 0 and 7 give 7, and all zeros give 0.
     */
    private fun minDistanceToRoute(point: HLLatLonPoint, routePoints: MutableList<HLLatLonPoint>): Float {
        var minDistance = 0f
        val bound = routePoints.size - 1

        if (bound > 0) {
            for (i in 0 until bound) {
                val distance = GeoDistance.pointToSegmentDistance(
                    LatLng(point.lat, point.lng),
                    LatLng(routePoints[i].lat, routePoints[i].lng),
                    LatLng(routePoints[i + 1].lat, routePoints[i + 1].lng)
                )
                if (distance != 0f && (minDistance == 0f || distance < minDistance)) {
                    minDistance = distance
                }
            }
        }
        return minDistance
    }

    /**
     * A step without traffic segments becomes one HLRouteStep with congestion 0. Otherwise each
     * segment becomes one, with time prorated by distance. Example: a 200 segment of an 800 step
     * lasting 120 gets 30.
     */
    private fun toRoutePath(path: DrivePath): HLDriveRoutePath {
        return HLDriveRoutePath().apply {
            distance = path.distance
            duration = path.duration
            path.steps.forEach { aStep ->
                if (aStep.tmCs.isEmpty()) {
                    this.steps.add(
                        HLRouteStep(
                            aStep.distance,
                            aStep.duration,
                            aStep.road,
                            0,
                            BusinessInfoBuilder.encodePolyline(aStep.polyline)
                        )
                    )
                    // Skips the traffic-segment loop for this step.
                    return@forEach
                }
                aStep.tmCs.forEach { tmc ->
                    val distance = tmc.distance.toFloat()
                    val time = distance / aStep.distance * aStep.duration
                    val congestion = BusinessInfoBuilder.toCongestion(tmc.status)
                    this.steps.add(
                        HLRouteStep(
                            distance,
                            time,
                            aStep.road,
                            congestion,
                            BusinessInfoBuilder.encodePolyline(tmc.polyline)
                        )
                    )
                }
            }
        }
    }

    private fun trackUploadRoute(
        rt: Long,
        errorCode: Int,
        order: HLSCTXDriverOrderEntity,
        route: HLDriveRoutePath
    ) {
        val points = mutableListOf<String?>().apply {
            route.steps.forEach {
                add(it.polyline)
            }
        }

        HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_ROUTE.apply {
            // Map plus Map yields a LinkedHashMap, a HashMap subclass, so the cast holds. The info
            // is assigned on the HL_SCTX_DRIVER_UPLOAD_ROUTE value itself, and each call
            // overwrites it.
            businessInfo = (BusinessInfoBuilder.toBusinessInfo(order) + mapOf(
                "orderNum" to orders.size.toString(),
                "order" to GsonUtils.toJson(order),
                "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                "rt" to rt.toString(),
                "errorCode" to errorCode.toString(),
                "etaTime" to route.duration.toString(),
                "etaDistance" to route.distance.toString(),
                "source" to "0"
            )) as HashMap<String, String>
        }.run {
            val info = businessInfo
            // Only an HLMapCustomEvent (or a subclass) is tracked. Otherwise nothing is tracked.
            val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(javaClass)) {
                UbtEvent(pointId, categoryId).apply { putBusinessInfo(info) }
            } else {
                null
            }
            ubtEvent?.let {
                UbtTracker.getInstance().track(it)
            }
        }
    }

    /**
     * Records one entry per trip, then a search event with timing, query type, error code, path
     * count, plate and bearing. Absent values become "", except null coordinates and POI ids,
     * which are written as "null".
     */
    private fun trackCalculateRoute(
        order: HLSCTXDriverOrderEntity,
        result: HLDriveRouteResult,
        rt: Long
    ) {
        val paxOrders = mutableListOf<HLSCTXUbtPax>().apply {
            order.paxList.forEach {
                val pax = HLSCTXUbtPax().apply {
                    paxOrderId = it.paxOrderId
                    originOrderId = it.originPaxOrderId
                    orderStatus = it.orderStatus
                    startPoint = "${it.startPos?.lat},${it.startPos?.lng}"
                    endPoint = "${it.endPos?.lat},${it.endPos?.lng}"
                    startPoiId = it.startPos?.poiId.toString()
                    endPoiId = it.endPos?.poiId.toString()
                }
                add(pax)
            }
        }

        HLSCTXCustomEventValues.HL_SCTX_DRIVER_CALCULATE_ROUTE.apply {
            businessInfo = (BusinessInfoBuilder.toBusinessInfo(order) + mapOf(
                "driverOrderId" to order.driverOrderId,
                "originDriverOrderId" to order.originDriverOrderId,
                "paxOrderInfo" to GsonUtils.toJson(paxOrders),
                "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                "source" to (result.driveRouteQuery?.routeQueryType ?: ""),
                "rt" to rt.toString(),
                "locationAcc" to (currentLocation?.accuracy?.toString() ?: ""),
                "threshold" to SctxSettings.deviationThreshold().toString(),
                "errorCode" to (result.errorInfo?.errorCode?.toString() ?: ""),
                "pathCount" to result.drivePath.size.toString(),
                "vehiclePlateNo" to plateNumber,
                "bearing" to (currentLocation?.bearing?.toString() ?: "")
            )) as HashMap<String, String>
        }.run {
            val info = businessInfo
            // Same check as in trackUploadRoute.
            val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(javaClass)) {
                UbtEvent(pointId, categoryId).apply { putBusinessInfo(info) }
            } else {
                null
            }
            ubtEvent?.let {
                UbtTracker.getInstance().track(it)
            }
        }
    }

    /**
     * The callback, plate, currentLocation and deviation are kept. A search in flight finds its
     * order missing and caches nothing.
     */
    fun clear() {
        routePaths.clear()
        orders.clear()
        routePoints.clear()
        locationHistory.clear()
    }

    /**
     * Applies to the next route query built.
     */
    fun updatePlate(plate: String) {
        plateNumber = plate
    }

}
