/*
 * Runs the passenger's live ride map: each updatePaxMap call uploads the passenger's last location
 * and gets back the driver position and route, then draws or advances the route line, driver
 * marker, endpoint, address and relay markers. The first response builds a trimmed route with
 * applyPositionData. Later responses with the same route id move the driver along it through
 * refreshRoute, advanceRoute and the segment animators. A new route id clears everything and
 * rebuilds. currentOrderLatLon, animIndex, lastDrivePos, animLatLons and totalDistanceLimit are
 * shared by the route, animation, ETA and camera code. Callers should set the map, order entity
 * and option before updating, and release at the end.
 */
package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.location.Location
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.LatLngBounds
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.SctxSettings
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.base.UbtSCTXETA
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxPositionArg0
import com.cytavel.map.sctx.model.position.HLPaxPositionDataModel
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.passenger.PassengerCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.path.GeoPoint
import com.cytavel.map.sctx.path.RoutePath
import com.cytavel.map.sctx.pax.helper.BusinessInfoBuilder
import com.cytavel.map.sctx.pax.helper.EtaReporter
import com.cytavel.map.sctx.pax.line.RouteLine
import com.cytavel.map.sctx.pax.line.RouteLineOptions
import com.cytavel.map.sctx.pax.marker.DriverMarker
import com.cytavel.map.sctx.pax.marker.IconMarker
import com.cytavel.map.sctx.pax.marker.TextMarker
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.GeoDistance
import com.cytavel.map.sctx.utils.SctxLogger
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.BundleManager
import com.cytavel.rentcar.R
import java.util.Locale

/**
 * The constructor context is used to build every marker, starting with the driver marker created
 * here.
 */
class HLSCTXPaxMapNewProcessor(context: Context) {

    var context: Context = context

    /**
     * Time budget for one refresh's animation. A single segment gets all of it, and a chain of
     * segments splits it in proportion to each segment's length.
     */
    private var animDuration: Long = SctxSettings.getAnimDuration()

    /**
     * Set on every successful response that carries data. API failures trigger a downgrade only
     * when more than errorReportIntervalMs has passed since then. It starts at construction time,
     * so failures in the first 3000 ms cannot downgrade.
     */
    private var lastUploadTime = System.currentTimeMillis()
    /**
     * Set when a camera move finishes and after every fitBounds. updatePaxMap does not auto-fit
     * again until refreshInterval ms have passed since this time.
     */
    private var lastMapMoveTime = 0L
    /**
     * True from the first camera change callback until the finish callback, so an auto-fit is not
     * started over a move in progress.
     */
    private var isCameraMoving = false
    /**
     * Milliseconds of camera quiet needed before an auto-fit. setOption overwrites it with the
     * option's value, or 10000 when the option gives none.
     */
    private var refreshInterval = 20000
    /**
     * Set by a two-finger move in onTouchEvent and consumed in onCameraChangeFinish, so one pinch
     * yields one zoom event.
     */
    private var isZoomByUser = false
    /**
     * setOption replaces this instance through createWayPointMarkers with one that uses the
     * option's driver icon.
     */
    private var driverMarker = DriverMarker(context)
    /**
     * Lets setMarkersVisible(true) re-add the driver marker only after setMarkersVisible(false)
     * removed it.
     */
    private var driverMarkerHidden = false
    private var mapOption: ProcessorOption? = null
    private var map: HLMap? = null
    private var orderEntity: HLSCTXPaxOrderEntity? = null
    private var callback: PassengerCallback? = null
    /**
     * Replaced by each successful response's passengerInfoList. It supplies this passenger's
     * status and the other orders whose waypoints are drawn.
     */
    private var passengerOrders: List<HLPaxUpdateOrderInfo> = mutableListOf()

    /**
     * Empty means no route is drawn yet. updatePaxMap compares it with the response's
     * uniqueRouteId to choose between build, advance and rebuild, and release resets it.
     */
    private var routeId = ""
    private var drivePath: HLDriveRoutePath? = null
    private var driverPosition: HLBasePosition? = null

    /**
     * The driver's last position projected onto the route. The next animation starts from it and
     * updateRouteLine puts it at the head of the remaining line.
     */
    private var lastDrivePos: HLLatLonPoint? = null
    /**
     * Read only when line options are built, so it affects lines created after it changes.
     */
    private var showRoute = true

    /**
     * Line from the driver to the current target; updateRouteLine trims its points after every
     * advance.
     */
    private var currentLine: RouteLine? = null
    /**
     * Holds the straight two-point line drawn by drawPaxWalkLine from the passenger's location to
     * startPos.
     */
    private var remainingLine: RouteLine? = null
    private var startMarker: IconMarker? = null

    private var endMarker: IconMarker? = null
    private var startTextMarker: TextMarker? = null
    private var endTextMarker: TextMarker? = null
    /**
     * Waypoint markers of the other passenger orders; clearState removes them and empties the
     * list.
     */
    private var passengerIconMarkerList: MutableList<IconMarker> = mutableListOf()

    /**
     * The driver timestamp from the last response whose value differed from the one before.
     */
    private var lastUpdateLocationTime: Long = 0L

    private var relayEndMarker: IconMarker? = null
    private var relayEndTextMarker: TextMarker? = null

    /**
     * Shows the not-yet-travelled part of animLatLons during a multi-segment animation.
     */
    private var tempLine: RouteLine? = null
    /**
     * Covers only the segment being animated; each frame moves its first point to the marker.
     */
    private var toPickLine: RouteLine? = null
    /**
     * Index of the animLatLons pair being animated. updatePaxMap and clearState reset it to 0.
     */
    private var segmentIndex: Int = 0
    /**
     * The animator currently running. The chain's end listener compares against it by identity, so
     * an animator that was replaced or cancelled does not start the next segment.
     */
    private var segmentAnimator: ValueAnimator? = null
    /**
     * Last segment index of the target in totalLatLon0. It is written by applyPositionData and
     * also by every hasPassed call.
     */
    private var endIndex: Int = 0
    /**
     * Points the driver marker travels through in one refresh. advanceRoute fills it and
     * updatePaxMap clears it before each new advance.
     */
    private var animLatLons: MutableList<GeoPoint> = mutableListOf()
    /**
     * Sum of the animLatLons segment lengths. refreshRoute animates only while it is below
     * animDistanceLimit (800).
     */
    private var totalDistanceLimit: Float = 0.0f
    private var arriveRouteEnd: Boolean = false
    /**
     * Makes reportLoadingDone send at most one event until release resets it.
     */
    private var hasReportRender: Boolean = false
    /**
     * Set when the driver timestamp has not changed for over staleThresholdMs. While it is set,
     * updateTotalETA skips the location-ok report.
     */
    private var isPositionInvalid: Boolean = false
    /**
     * Starts as the route's total distance and duration. updateTotalETA then rescales it in place
     * as the driver advances.
     */
    private var totalETAModel: HLSCTXETAModel = HLSCTXETAModel()
    /**
     * Wall-clock time of the last change in driver timestamp; onTimestampChanged measures
     * staleness from it.
     */
    private var lastUpdateTime: Long = System.currentTimeMillis()
    /**
     * The passenger's last drawn location. A repeated fix with identical coordinates does not
     * redraw the walk line.
     */
    private var currentLatLon: LatLng? = null

    // 地图触摸事件监听
    private val touchListener = HLMap.OnMapTouchListener { event ->
        onTouchEvent(event)
    }

    // 地图相机变化监听
    private val cameraListener = object : HLMap.OnCameraChangeListener {

        // Marks the camera as moving so updatePaxMap skips its automatic fitBounds until the move
        // ends.
        override fun onCameraChange(pos: CameraPosition) {
            isCameraMoving = true
            return

        }

        // Records when the camera settled; it feeds the same refreshInterval check that fitBounds
        // itself resets.
        override fun onCameraChangeFinish(pos: CameraPosition) {
            isCameraMoving = false
            lastMapMoveTime = System.currentTimeMillis()
            // The flag is cleared before reporting, so a later programmatic camera move is not
            // reported as a user zoom.
            if (isZoomByUser) {
                isZoomByUser = false
                reportZoomEvent()
            }
            return

        }

    }
    // 位置发生变化
    private val locationListener = HLMap.OnMyLocationChangeListener { location ->
        onLocationChanged(location)
    }

    // 司机当前所在的路线点下标
    private var animIndex = 0

    /**
     * 将司机标记移动到指定路线点
     */
    private fun moveDriverMarker(currentIdx: Int) {
        // Puts the driver marker on the route point at currentIdx and turns it toward the next
        // point. An index past the end does nothing, and the last point keeps the previous
        // rotation.
        if (currentIdx >= currentOrderLatLon.size) return
        val target = currentOrderLatLon[currentIdx]
        val marker = driverMarker
        marker.setPosition(LatLng(target.lat, target.lng))
        marker.attachMap(map)
        marker.addToMap()
        // Raises the driver marker above the route lines and endpoint markers drawn before it.
        driverMarker.setToTop()
        if (currentIdx + 1 < currentOrderLatLon.size) {
            val from = LatLng(currentOrderLatLon[currentIdx].lat, currentOrderLatLon[currentIdx].lng)
            val to = LatLng(currentOrderLatLon[currentIdx+1].lat, currentOrderLatLon[currentIdx+1].lng)
            var pair = BusinessInfoBuilder.getDistanceAndBearing(from, to)
            var angle = pair.second
            // The bearing is turned into the marker's rotation as 360 minus bearing; for example,
            // a bearing of 90 gives a rotation of 270.
            driverMarker.setRotateAngle((360 - angle).toFloat())   // 坐标系转化
        }
    }

    /**
     * Active only when the option shows the passenger location and the order is being picked up or
     * waited for. In every other case the walk line is removed.
     */
    private fun onLocationChanged(location: Location) {
        if (mapOption?.isShowPaxLocation() == true) {
            // 获取是否展示司乘实时位置
            if (orderEntity?.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER" || orderEntity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER") {
                if (currentLatLon != null) {
                    // Only a real change in coordinates redraws, so repeated identical fixes do
                    // not rebuild the line.
                    if (location.latitude != currentLatLon?.latitude || location.longitude != currentLatLon?.longitude) {
                        currentLatLon = LatLng(location.latitude, location.longitude)
                        drawPaxWalkLine(LatLng(location.latitude, location.longitude))
                    }
                } else {
                    currentLatLon = LatLng(location.latitude, location.longitude)
                    drawPaxWalkLine(LatLng(location.latitude, location.longitude))
                }
                return
            }
        }
        // Reached when location display is off or the status no longer needs a walk line.
        remainingLine?.remove()
    }

    // 更新司机标记位置和朝向
    private fun updateDriverLocation(latLng: LatLng) {
        // Jumps the marker without animation and aims it along the segment starting at animIndex.
        // On the last segment the rotation is left unchanged.
        driverMarker.setPosition(latLng)
        if (animIndex + 1 < currentOrderLatLon.size) {
            val from = LatLng(currentOrderLatLon[animIndex].lat, currentOrderLatLon[animIndex].lng)
            val to = LatLng(currentOrderLatLon[animIndex + 1].lat, currentOrderLatLon[animIndex + 1].lng)
            // Uses the same 360 minus bearing conversion as moveDriverMarker.
            driverMarker.setRotateAngle(360 - BusinessInfoBuilder.getDistanceAndBearing(from, to).second)
        }
    }

    // 绘制乘客位置到上车点的连线
    private fun drawPaxWalkLine(latLng: LatLng) {
        // A location with a zero latitude or longitude draws nothing and leaves any existing walk
        // line in place.
        if (latLng.latitude == 0.0 || latLng.longitude == 0.0) return
        val orderStatus = orderEntity?.paxOrderInfo?.orderStatus
        // Status is checked again because this method is also called from updatePaxMap after a
        // route rebuild.
        if (orderStatus != "PICKUP_PASSENGER" && orderEntity?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER") {
            remainingLine?.remove()
            return
        }
        // The old line is removed first, so at most one walk line is on the map.
        remainingLine?.remove()
        val path = RoutePath()
        path.setPoints(mutableListOf(
            GeoPoint(latLng.latitude, latLng.longitude),
            GeoPoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0)
        ))
        val line = RouteLine(map, path)
        // Drawn untextured with the option's walk texture and a default width of 40 when no option
        // is set.
        line.setUseTexture(false)
        val options = RouteLineOptions()
        options.setWidth(mapOption?.getLineWidth() ?: 40.0f)
        options.setTexture(mapOption?.getWalkLineTexture())
        line.setOptions(options)
        remainingLine = line
    }

    /**
     * 每一个段落表示为前导起始点（port1）到终点终点（port2）的一个线段
     */
    private fun animateSegment(port1: GeoPoint, port2: GeoPoint) {
        // Used when a refresh gives exactly two points, and the move takes the full animDuration.
        // A zero-length segment returns at once, so the marker stays where it was.
        val from = LatLng(port1.lat, port1.lng)
        val to = LatLng(port2.lat, port2.lng)
        val pair = BusinessInfoBuilder.getDistanceAndBearing(from, to)
        var angle = pair.second
        var distance = pair.first
        if (distance.toFloat() == 0.0f) return
        driverMarker.setRotateAngle(360 - angle.toFloat())  // 坐标系转化
        // Draws the segment ahead of the marker; frames shorten it and the end listener removes
        // it.
        createToPickLine(port1, port2)
        val anim = ValueAnimator.ofFloat(0.0f, 1.0f)
        anim.duration = animDuration
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { animation -> onSegmentFrame(port1, port2, animation) }
        anim.addListener(object : AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after cancel as well, so a cancelled move also removes
            // its line.
            override fun onAnimationEnd(animation: Animator) {
                toPickLine?.remove()
            }
        })
        // Stored so that a newer response can cancel this move before starting another.
        segmentAnimator = anim
        anim.start()
    }

    private fun onSegmentFrame(start: GeoPoint, end: GeoPoint, animator: ValueAnimator) {
        // Linear interpolation between the segment ends. With start lat 10, end lat 14 and
        // fraction 0.25, the marker is at lat 11.
        val fraction = animator.animatedValue as Float
        val lat = start.lat + (end.lat - start.lat) * fraction
        val lng = start.lng + (end.lng - start.lng) * fraction
        // The segment line is cut to run from the marker to the segment end, so it shrinks behind
        // the moving marker.
        toPickLine?.getPolyline()?.setPoints(mutableListOf(LatLng(lat, lng), LatLng(end.lat, end.lng)))
        driverMarker.setPosition(LatLng(lat, lng))
    }

    /**
     * Per-frame update for the chained segments of animateNextSegment. It uses the same
     * interpolation as onSegmentFrame.
     */
    private fun onPathFrame(start: GeoPoint, end: GeoPoint, animator: ValueAnimator) {
        val fraction = animator.animatedValue as Float
        val lat = start.lat + (end.lat - start.lat) * fraction
        val lng = start.lng + (end.lng - start.lng) * fraction
        toPickLine?.getPolyline()?.setPoints(mutableListOf(LatLng(lat, lng), LatLng(end.lat, end.lng)))
        driverMarker.setPosition(LatLng(lat, lng))
    }

    /**
     * Slice of totalLatLon0 from the driver's nearest segment to the target's nearest segment. The
     * target's projection onto that segment is appended at the end.
     */
    private var currentOrderLatLon: MutableList<GeoPoint> = mutableListOf()
    /**
     * Decoded points of all route steps. applyPositionData appends to it, so it must be cleared
     * before a rebuild.
     */
    private var totalLatLon0: MutableList<GeoPoint> = mutableListOf()

    /**
     * 初始化路线
     */
    private fun applyPositionData(data: HLPaxPositionDataModel) {
        // Sends the loading-done event with type 2 only the first time after construction or
        // release.
        reportLoadingDone("2")
        routeId = data.uniqueRouteId ?: ""
        drivePath = data.driveRoutePath
        driverPosition = data.driverPos
        // Baseline for updateTotalETA, which scales the duration by the ratio of remaining
        // distance to this distance.
        totalETAModel.distance = drivePath?.distance ?: 0.0f
        totalETAModel.duration = drivePath?.duration ?: 0L
        drivePath?.steps?.forEach { step ->
            totalLatLon0.addAll(BusinessInfoBuilder.parsePolyline(step.polyline, step.status))
        }
        var driverLatLng = LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0)
        // Index of the segment nearest the driver, so the drawn route starts where the driver is.
        var startIndex = findNearestIndex(driverLatLng, totalLatLon0)
        var orderStatus = orderEntity?.paxOrderInfo?.orderStatus
        // The target is the pickup point while picking up and the destination in every other
        // status.
        var end = if (orderStatus == "PICKUP_PASSENGER") {
            LatLng(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0)
        } else {
            LatLng(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0)
        }
        // For a relay order the route runs to the last segment of the polyline, whatever the
        // target point is.
        if (orderEntity?.isRelayOrder == true) endIndex = totalLatLon0.size - 2
        else endIndex = findNearestIndex(end, totalLatLon0)
        SctxLogger.log("SCTX_PAX initPaxRoute startIndex:" + startIndex + " endIndex:" + endIndex + " totalLatLon size: " + totalLatLon0.size + " Total ETA distance:" + totalETAModel.distance + " duration:" + totalETAModel.duration)
        // Builds a route only when the driver's segment is not after the target's. Example: 10
        // points, startIndex 3 and endIndex 6 take points 3 to 6, and the projected target makes 5
        // points. Otherwise only the driver marker is shown.
        if (startIndex < endIndex +1 && endIndex +1 < totalLatLon0.size) {
            currentOrderLatLon = totalLatLon0.subList(startIndex, endIndex +1).toMutableList()
            if (endIndex < totalLatLon0.size - 1) {
                // The target is appended as its foot on the last segment only when it lies within
                // 2000 of that segment, as distanceToSegment measures.
                var dist = GeoDistance.distanceToSegment(HLBaseLatLng(end.latitude, end.longitude), HLBaseLatLng(totalLatLon0[endIndex].lat, totalLatLon0[endIndex].lng), HLBaseLatLng(totalLatLon0[endIndex+1].lat, totalLatLon0[endIndex+1].lng))
                if (dist < 2000) {
                    val projected = GeoDistance.projectToSegment(HLBaseLatLng(end.latitude, end.longitude), HLBaseLatLng(totalLatLon0[endIndex].lat, totalLatLon0[endIndex].lng), HLBaseLatLng(totalLatLon0[endIndex+1].lat, totalLatLon0[endIndex+1].lng))
                    // A NaN projection is skipped, and the route then ends at the segment's start
                    // point.
                    if (!projected.lat.isNaN() && !projected.lng.isNaN()) {
                        currentOrderLatLon.add(GeoPoint(projected.lat, projected.lng, totalLatLon0[endIndex].status))
                    }
                }
            }
            SctxLogger.log("SCTX_PAX currentOrderLatLon size: " + currentOrderLatLon.size)
            createPickLine()
            // On a fresh state animIndex is 0, so the marker is placed on the first route point.
            moveDriverMarker(animIndex)
            // Relay waypoints are drawn only when the response lists more than one passenger
            // order.
            if (mapOption?.isShowRelayPoints() == true && passengerOrders.size > 1) {
                createRelayPointMarker()
            }
            updateTotalETA()
        } else {
            createStartPoint()
        }
        // Frames the camera on the new route or on the lone driver marker.
        fitBounds()
    }

    /**
     * 在司机位置显示司机标记
     */
    private fun createStartPoint() {
        // Removes the marker before adding it again, so it is not added twice.
        driverMarker.remove()
        driverMarker.setPosition(LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0))
        driverMarker.attachMap(map)
        driverMarker.addToMap()
        driverMarker.setToTop()
    }

    /**
     * Draws start and end waypoints for the other passenger orders that lie ahead of this
     * passenger's target on the route. The marker list is built first and every marker is added at
     * the end.
     */
    private fun createRelayPointMarker() {
        val passengerOrderListCopy = passengerOrders.toMutableList()
        val passengerOrderList = mutableListOf<HLPaxUpdateOrderInfo>()
        passengerOrderListCopy.forEach { order ->
            if (order.orderId != orderEntity?.paxOrderInfo?.paxOrderId) {
                passengerOrderList.add(order)
            }
        }
        if (passengerOrderList.isEmpty()) return

        passengerOrderList.forEach { order ->
            // 已取消或已完成，不展示
            if (order.status == "CANCEL") return@forEach
            if (order.status == "FINISH") return@forEach
            var isPickup = order.status == "PICKUP_PASSENGER"
            // A start waypoint is drawn only for orders not yet picked up; an end waypoint is
            // drawn for any order that is still active.
            if (isPickup || order.status == "WAITING_PASSENGER") {
                if (hasPassed(GeoPoint(order.start?.lat?.toDouble() ?: 0.0, order.start?.lng?.toDouble() ?: 0.0))) {
                    val startIcon = mapOption?.getWayPointStartIcon()
                        ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point)
                    // The third argument is -3 for start waypoints and -2 for end waypoints.
                    val startMarker = IconMarker(context, startIcon, -3f)
                    startMarker.setPosition(LatLng(order.start?.lat?.toDouble() ?: 0.0, order.start?.lng?.toDouble() ?: 0.0))
                    startMarker.attachMap(map)
                    passengerIconMarkerList.add(startMarker)
                }
            }
            if (hasPassed(GeoPoint(order.end?.lat?.toDouble() ?: 0.0, order.end?.lng?.toDouble() ?: 0.0))) {
                val endIcon = mapOption?.getWayPointEndIcon()
                    ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point)
                val endMarker = IconMarker(context, endIcon, -2f)
                endMarker.setPosition(LatLng(order.end?.lat?.toDouble() ?: 0.0, order.end?.lng?.toDouble() ?: 0.0))
                endMarker.attachMap(map)
                passengerIconMarkerList.add(endMarker)
            }
        }
        // 添加所有途经点标记
        passengerIconMarkerList.forEach {
            it.addToMap()
        }
    }

    /**
     * Returns true when the point lies before this passenger's target along totalLatLon0. Both are
     * matched to their nearest segments. On the same segment, true means the target projects
     * farther from the segment start than the point. Example: both on segment 4, target projected
     * 120 from its start, point 80, gives true.
     */
    private fun hasPassed(end: GeoPoint): Boolean {
        var endLatLng = if (orderEntity?.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER") {
            LatLng(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0)
        } else {
            LatLng(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0)
        }
        // This assignment also changes the shared endIndex field used by the route code.
        endIndex = findNearestIndex(endLatLng, totalLatLon0)
        val currentIdx = findNearestIndex(LatLng(end.lat, end.lng), totalLatLon0)
        val startpoint = totalLatLon0[currentIdx]
        val endpoint = totalLatLon0[currentIdx + 1]
        val p0 = GeoDistance.projectToSegment(HLBaseLatLng(end.lat, end.lng), HLBaseLatLng(startpoint.lat, startpoint.lng), HLBaseLatLng(endpoint.lat, endpoint.lng))
        // A point on an earlier segment than the target is passed; one on a later segment is not.
        return if (currentIdx < endIndex) {
            true
        } else if (currentIdx == endIndex) {
            val projected = GeoDistance.projectToSegment(HLBaseLatLng(endLatLng.latitude, endLatLng.longitude), HLBaseLatLng(startpoint.lat, startpoint.lng), HLBaseLatLng(endpoint.lat, endpoint.lng))
            val interDistance = BusinessInfoBuilder.getDistance(LatLng(projected.lat, projected.lng), LatLng(startpoint.lat, startpoint.lng))
            val distance = BusinessInfoBuilder.getDistance(LatLng(p0.lat, p0.lng), LatLng(startpoint.lat, startpoint.lng))
            // A point whose projection is NaN counts as not passed.
            if (p0.lat.isNaN() || p0.lng.isNaN()) return false
            if (interDistance > distance) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Sends the downgrade event with the API error code added to the order's business info.
     */
    private fun reportDowngrade(errorCode: Int) {
        val ubtEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_DOWNGRADE
        val businessInfo = linkedMapOf<String, String>()
        businessInfo.putAll(BusinessInfoBuilder.buildBusinessInfo(orderEntity))
        businessInfo["errorCode"] = errorCode.toString()
        ubtEvent.businessInfo = businessInfo
        dispatch(ubtEvent)
    }

    // 显示
    private fun setMarkersVisible(visible: Boolean) {
        // Showing re-adds the driver marker only if an earlier hide removed it, and always raises
        // it to the top. Hiding removes it and raises the start marker instead.
        if (visible) {
            if (driverMarkerHidden) {
                driverMarkerHidden = false
                driverMarker.attachMap(map)
                driverMarker.addToMap()
            }
            driverMarker.setToTop()
        } else {
            startMarker?.setToTop()
            driverMarker.remove()
            driverMarkerHidden = true
        }
    }

    /**
     * Draws the whole currentOrderLatLon as the textured route line; updateRouteLine reshapes it
     * later.
     */
    private fun createPickLine() {
        val rp = RoutePath()
        rp.setPoints(currentOrderLatLon)

        // 创建RouteLine
        val newLine = RouteLine(map, rp)

        // 显示路线
        newLine.setUseTexture(true)
        newLine.setOptions(buildPolylineOptions())

        currentLine = newLine
    }

    // 创建起终点标记和司机标记
    private fun createWayPointMarkers() {
        // Without an option no endpoint markers are made, and the constructor's driver marker
        // stays in use.
        val option = mapOption ?: return

        val startIcon = option.getStartIcon()
            ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point)
        startMarker = IconMarker(context, startIcon, 30f).apply {
            // Anchored at 73% of the icon height; the endpoint marker uses the same anchor.
            setAnchorX(0.5f)
            setAnchorY(0.73f)
        }

        val endIcon = option.getEndIcon()
            ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point)
        endMarker = IconMarker(context, endIcon, 35f).apply {
            setAnchorX(0.5f)
            setAnchorY(0.73f)
        }

        // Replaces the marker built in the constructor with one using the option's driver icon.
        driverMarker = DriverMarker(context, option.getDriverIcon())
    }

    // 创建地址标记
    private fun createAddressMarkers() {
        // A text marker is made only for an endpoint with a non-empty short address. A marker that
        // is not made stays null, and later calls skip it.
        val orderEntity = orderEntity ?: return;
        if (orderEntity.paxOrderInfo?.startPos?.shortAddress.isNullOrEmpty() == false) {
            startTextMarker = TextMarker(context, orderEntity.paxOrderInfo?.startPos?.shortAddress ?: "", 15.0f)
        }
        if (orderEntity.paxOrderInfo?.endPos?.shortAddress.isNullOrEmpty() == false) {
            endTextMarker = TextMarker(context, orderEntity.paxOrderInfo?.endPos?.shortAddress ?: "", 20.0f)
        }
        // Positions the text markers and sets their visibility by status, then adds the relay end
        // marker when one applies.
        updateAddressMarkers()
        updateRelayEndMarker()
    }

    private fun addMapListeners() {
        // Only touch and camera listeners are added here; refreshEndpoints adds the location
        // listener.
        map?.addOnMapTouchListener(touchListener)
        map?.addOnCameraChangeListener(cameraListener)
    }

    private fun onTouchEvent(event: MotionEvent) {
        // A move with two pointers counts as a user zoom. It is reported once the camera stops.
        if (event.action == MotionEvent.ACTION_MOVE && event.pointerCount == 2) isZoomByUser = true
    }

    private fun reportLoadingDone(type: String) {
        if (!hasReportRender) {
            hasReportRender = true
            val ubtEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE
            val businessInfo = linkedMapOf<String, String>()
            businessInfo.putAll(BusinessInfoBuilder.buildBusinessInfo(orderEntity))
            // The loadingDone value is the milliseconds since PaxTracker's start time.
            businessInfo["loadingDone"] = (System.currentTimeMillis() - PaxTracker.getStartTime()).toString()
            businessInfo["sctxType"] = type
            ubtEvent.businessInfo = businessInfo
            dispatch(ubtEvent)
        }
    }

    /**
     * 移动推进线路会根据司机所在位置添加新的点
     */
    private fun advanceRoute(newLatLon: MutableList<GeoPoint>) {
        // Turns the new driverPosition into animLatLons, the path from the last projection to the
        // new projection. A one-point route only resets animIndex and lastDrivePos.
        val start = currentOrderLatLon.size
        if (start == 1) {
            animIndex = 0
            lastDrivePos = HLLatLonPoint(currentOrderLatLon[0].lat, currentOrderLatLon[0].lng)
            return
        }

        // Searches a copy of currentOrderLatLon but indexes currentOrderLatLon directly, which
        // gives the same points.
        var newIndex = findNearestIndex(LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0), newLatLon)
        SctxLogger.log("SCTX_PAX newIndex: $newIndex currentIdx: "+ animIndex)
        // 新的投影点投影信息
        val startPoint = currentOrderLatLon[newIndex]
        val endPoint = currentOrderLatLon[newIndex + 1]
        var newMappingPoint = GeoDistance.projectToSegment(HLBaseLatLng(driverPosition?.lat  ?: 0.0, driverPosition?.lng ?: 0.0), HLBaseLatLng(startPoint.lat, startPoint.lng), HLBaseLatLng(endPoint.lat, endPoint.lng))
        SctxLogger.log("SCTX_PAX newMappingPoint: " + newMappingPoint.lat + " " + newMappingPoint.lng)
        // Same segment: the new projection is added only when it is closer to the segment end than
        // lastDrivePos. Example: last 50 from the end and new 30 gives two points; new 60 gives
        // one point, which is not animated.
        if (animIndex == newIndex) { // 节点相同时， 判断新旧投影点远近
            val distanceRefLast = BusinessInfoBuilder.getDistance(LatLng(lastDrivePos?.lat ?: endPoint.lat, lastDrivePos?.lng ?: endPoint.lng), LatLng(endPoint.lat, endPoint.lng))
            val distanceNewProjected = BusinessInfoBuilder.getDistance(LatLng(newMappingPoint.lat, newMappingPoint.lng), LatLng(endPoint.lat, endPoint.lng))
            if (lastDrivePos != null) animLatLons.add(GeoPoint(lastDrivePos?.lat ?: 0.0, lastDrivePos?.lng ?: 0.0)) else animLatLons.add(newLatLon[newIndex])
            if (!newMappingPoint.lat.isNaN() && !newMappingPoint.lng.isNaN() && distanceRefLast > distanceNewProjected) {
                animLatLons.add(GeoPoint(newMappingPoint.lat, newMappingPoint.lng))
            }
        } else if (animIndex < newIndex) { // 司机前进到后面的节点
            // Driver moved ahead. Example: animIndex 2 and newIndex 5 give last projection, v3,
            // v4, v5, new projection.
            if (lastDrivePos != null) animLatLons.add(0, GeoPoint(lastDrivePos?.lat ?: 0.0, lastDrivePos?.lng ?: 0.0)) else animLatLons.add(newLatLon[animIndex])
            for (idx in animIndex + 1..newIndex) {
                animLatLons.add(newLatLon[idx])
            }
            if (!newMappingPoint.lat.isNaN() && !newMappingPoint.lng.isNaN()) {
                animLatLons.add(GeoPoint(newMappingPoint.lat, newMappingPoint.lng))
            }
        } else { // newIndex < animIndex
            // Driver matched an earlier segment: a single point is stored, so refreshRoute jumps
            // the marker instead of animating.
            animLatLons.add(newLatLon[newIndex])
        }
        // 记录上次的投影点
        if (!newMappingPoint.lat.isNaN() && !newMappingPoint.lng.isNaN()) {
            // A NaN projection keeps the previous lastDrivePos.
            lastDrivePos = newMappingPoint
        }

        // animIndex moves even when newIndex is lower, so route trimming and ETA follow the
        // matched segment.
        animIndex = newIndex
        // Example: segments of 100, 250 and 50 give 400, below the 800 limit, so refreshRoute
        // animates.
        if (animLatLons.size >= 2) {
            animLatLons.forEachIndexed { index, latLng ->
                if (index < animLatLons.size - 1) {
                    var start = animLatLons[index]
                    var end = animLatLons[index + 1]
                    val distance = BusinessInfoBuilder.getDistance(LatLng(start.lat, start.lng), LatLng(end.lat, end.lng))
                    totalDistanceLimit += distance
                }
            }
        }

        // Flags that the driver is on the last segment of the route.
        if (animIndex == currentOrderLatLon.size - 2) {
            SctxLogger.log("SCTX_PAX arriveRouteEnd: $arriveRouteEnd currentIndex: $animIndex currentOrderLatLon size: ${currentOrderLatLon.size}")
           arriveRouteEnd = true
        }
        SctxLogger.log("SCTX_PAX animLatLon: " + animLatLons.size)
    }

    /**
     * Returns the index i of the segment list[i]..list[i + 1] nearest to driverPos, so the result
     * is at most size - 2. With fewer than two points it returns 0. A segment at distance 0, such
     * as one the point lies on, counts like any other. Ties go to the later segment
     * because of <=, so distances 12, 5, 5 give index 2.
     */
    private fun findNearestIndex(driverPos: LatLng, list: MutableList<GeoPoint>): Int {
        var newIndex: Int = 0
        // A value of -1 means no candidate yet, so the first non-NaN segment always becomes the
        // starting best.
        var distance = -1.0f
        var extreme = 0.0f
        SctxLogger.log("SCTX_PAX start getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        for (index in 0 until (list.size - 1)) {
            var start = list[index]
            var end = list[index + 1]
            extreme = GeoDistance.distanceToSegment(HLBaseLatLng(driverPos.latitude, driverPos.longitude), HLBaseLatLng(start.lat, start.lng), HLBaseLatLng(end.lat, end.lng))
            // Segments whose distance is NaN are skipped; if all of them are NaN the result stays
            // 0.
            if (extreme.isNaN()) continue
            SctxLogger.log("SCTX_PAX start: ${start.lat} ${start.lng} temp:$extreme"+ " , i: "+ index + " , distance: " + distance + " , index: " + newIndex)
            if (distance < 0.0f || extreme <= distance) {
                distance = extreme
                newIndex = index
            }
        }
        SctxLogger.log("SCTX_PAX end getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        return newIndex
    }

    /**
     * Sends 1 when the ETA updates with a fresh position, and 0 when the position has gone stale.
     */
    private fun reportDriverLocation(status: String) {
        val ubtEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_DRVLOCATION
        val businessInfo = linkedMapOf<String, String>()
        businessInfo.putAll(BusinessInfoBuilder.buildBusinessInfo(orderEntity))
        businessInfo["drivLocation"] = status
        ubtEvent.businessInfo = businessInfo
        dispatch(ubtEvent)
    }

    /**
     * A textured two-point line for one animated segment, styled like the main route.
     */
    private fun createToPickLine(p1: GeoPoint, p2: GeoPoint) {
        val toPickPath = RoutePath()
        toPickPath.setPoints(mutableListOf(p1, p2))
        val line = RouteLine(map, toPickPath)
        line.setUseTexture(true)
        line.setOptions(buildPolylineOptions())
        toPickLine = line
    }

    /**
     * 清除所有路线、标记和状态
     */
    private fun clearState() {
        // Removes every line and marker and resets route and animation state. routeId,
        // driverPosition, the ETA model, hasReportRender and the callback are left as they are.
        toPickLine?.remove()
        tempLine?.remove()
        currentLine?.remove()
        remainingLine?.remove()
        endMarker?.remove()
        startMarker?.remove()
        startTextMarker?.remove()
        endTextMarker?.remove()
        relayEndMarker?.remove()
        relayEndTextMarker?.remove()
        driverMarker.remove()
        passengerIconMarkerList.forEach {
            it.remove()
        }
        passengerIconMarkerList.clear()
        // Required before a rebuild, because applyPositionData appends to this list.
        totalLatLon0.clear()
        currentOrderLatLon.clear()
        animLatLons.clear()
        animIndex = 0
        endIndex = 0
        segmentIndex = 0
        totalDistanceLimit = 0.0f
        arriveRouteEnd = false
        lastDrivePos = null
        driverMarkerHidden = false
    }

    // 清除路线
    private fun clearPolylines() {
        // Removes only the three route lines and leaves markers and state in place.
        currentLine?.remove()
        toPickLine?.remove()
        tempLine?.remove()
    }

    /**
     * Order matters: advanceRoute sets animIndex, lastDrivePos and animLatLons, which the ETA,
     * route line and animation steps then read.
     */
    private fun refreshRoute() {
        if (currentOrderLatLon.isEmpty()) return
        advanceRoute(currentOrderLatLon.toMutableList())
        updateTotalETA()
        updateRouteLine()
        // Animates only when the path is shorter than 800 and has two or more points. Example:
        // 1200 makes the marker jump to lastDrivePos.
        if (totalDistanceLimit < animDistanceLimit && animLatLons.size >= 2) {
            // Two points take the single-segment path with the full duration.
            if (animLatLons.size == 2) {
                val port1 = animLatLons[0]
                val port2 = animLatLons[1]
                animateSegment(port1, port2)
            } else {
                // More points draw the remaining path as tempLine, then animate from segmentIndex
                // 0.
                createTempLine()
                animateNextSegment()
            }
        } else {
            // Jumps without animation. With no projection yet the marker goes to 0,0.
            updateDriverLocation(LatLng(lastDrivePos?.lat ?: 0.0, lastDrivePos?.lng ?: 0.0))
        }
    }

    /**
     * Animates animLatLons one pair at a time, and each end listener starts the next pair. It
     * stops, removing both helper lines, once segmentIndex passes the last pair.
     */
    private fun animateNextSegment() {
        if (segmentIndex > animLatLons.size - 2) {
            toPickLine?.remove()
            tempLine?.remove()
            return
        }
        val port1 = animLatLons[segmentIndex]
        val port2 = animLatLons[segmentIndex + 1]
        val pair = BusinessInfoBuilder.getDistanceAndBearing(LatLng(port1.lat, port1.lng), LatLng(port2.lat, port2.lng))
        var angel = pair.second
        // A zero-length segment is skipped at once without drawing or waiting.
        if (pair.first.toFloat() == 0.0f) {
            segmentIndex++
            animateNextSegment()
            return
        }

        driverMarker.setRotateAngle(360 - angel.toFloat())  // 坐标系转变
        createToPickLine(port1, port2)
        // tempLine keeps the points from port2 onward, so the part already covered disappears.
        tempLine?.getPolyline()?.setPoints(animLatLons.subList(segmentIndex + 1, animLatLons.size).map { LatLng(it.lat, it.lng) })

        // Each segment gets its share of animDuration by length. Example: a 100 segment out of 400
        // in total runs for a quarter of animDuration.
        val duration = pair.first.toFloat() / totalDistanceLimit * animDuration
        val anim = ValueAnimator.ofFloat(0.0f, 1.0f)
        anim.duration = duration.toLong()
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { animation -> onPathFrame(port1, port2, animation) }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // updatePaxMap clears segmentAnimator before cancelling, so a cancelled chain
                // stops here.
                if (animation !== segmentAnimator) return
                toPickLine?.remove()
                segmentIndex++
                animateNextSegment()
            }
        })
        segmentAnimator = anim
        anim.start()
    }

    // 构建路线样式
    private fun buildPolylineOptions(): RouteLineOptions {
        // Width is 0 while waiting for the passenger or when the route is hidden, so the line
        // exists but is not seen. The texture list is unknown, smooth, slow, jam and serious jam,
        // with missing textures dropped, which shifts the later ones forward.
        val builder = RouteLineOptions()
        var width = if (showRoute && orderEntity?.paxOrderInfo?.orderStatus != "WAITING_PASSENGER") mapOption?.getLineWidth() ?: 40.0F else 0.0f
        builder.setWidth(width)
        builder.setTexture(mapOption?.getRouteTextures()?.getSmoothTexture())
        val descriptors: MutableList<BitmapDescriptor?> = mutableListOf()
        descriptors.add(mapOption?.getRouteTextures()?.getUnknownTexture())
        descriptors.add(mapOption?.getRouteTextures()?.getSmoothTexture())
        descriptors.add(mapOption?.getRouteTextures()?.getSlowTexture())
        descriptors.add(mapOption?.getRouteTextures()?.getJamTexture())
        descriptors.add(mapOption?.getRouteTextures()?.getSeriousJamTexture())
        builder.setTextureList(descriptors.filterNotNull())
        return builder
    }

    /**
     * Built from the points after segmentIndex; animateNextSegment then trims it as each segment
     * starts.
     */
    private fun createTempLine() {
        val path = RoutePath()
        path.setPoints(animLatLons.subList(segmentIndex + 1, animLatLons.size).toMutableList())
        val ZoomLine = RouteLine(map, path)
        ZoomLine.setUseTexture(true)
        ZoomLine.setOptions(buildPolylineOptions())
        tempLine = ZoomLine
    }

    /**
     * The remaining line is lastDrivePos followed by the points after animIndex. Example:
     * animIndex 3 and 8 points give the projection plus points 4 to 7.
     */
    private fun updateRouteLine() {
        SctxLogger.log("SCTX_PAX currentIndex: $animIndex currentOrderLatLon.size: ${currentOrderLatLon.size}")
        if (animIndex + 1 < currentOrderLatLon.size) {
            var latList = currentOrderLatLon.subList(animIndex + 1, currentOrderLatLon.size).map { LatLng(it.lat, it.lng) }.toMutableList()
            latList.add(0, LatLng(lastDrivePos?.lat ?: 0.0, lastDrivePos?.lng ?: 0.0))
            currentLine?.getPolyline()?.setPoints(latList)
        }
    }

    /**
     * A zero route distance makes this a no-op. From animIndex equal to size minus 2 onward, an
     * empty ETA model is sent instead of a computed one.
     */
    private fun updateTotalETA() {
        if (totalETAModel.distance == 0.0f) return
        if (animIndex + 1 > currentOrderLatLon.size - 2) {
            if (totalETAModel.distance != 0.0f && totalETAModel.duration != 0.toLong()) {
                callback?.onEtaUpdate(HLSCTXETAModel())
            }
            return
        }

        // Points after the driver's segment; the distance from the driver to the next point is not
        // counted.
        var newList: List<GeoPoint> = currentOrderLatLon.subList(animIndex + 1, currentOrderLatLon.size).toMutableList().toList()
        SctxLogger.log("SCTX_PAX ETA currentIdx:$animIndex list:${newList.size}")
        if (newList.size >= 2) {
            var totalDistance = 0.0f
            newList.forEachIndexed { index, latlng ->
                if (index < newList.size - 1) {
                    var start = newList.get(index)
                    var end = newList.get(index + 1)
                    val distance = BusinessInfoBuilder.getDistance(LatLng(start.lat, start.lng), LatLng(end.lat, end.lng))
                    totalDistance += distance
                }
            }
            // Duration scales with the remaining distance. Example: 5000 and 600 s with 4000 left
            // give 480 s. The model is updated in place, so a second call at the same animIndex
            // has ratio 1 and changes nothing.
            val totalDuration = totalDistance / totalETAModel.distance * totalETAModel.duration.toFloat()
            totalETAModel.distance = totalDistance
            totalETAModel.duration = totalDuration.toLong()

            SctxLogger.log("SCTX_PAX ETA distance:${totalETAModel.distance} duration:${totalETAModel.duration}")
            callback?.onEtaUpdate(totalETAModel)
            if (!isPositionInvalid) reportDriverLocation("1")
        }
    }

    /**
     * Sends the API error code and message, with an empty message when none is given.
     */
    private fun reportDriverPosError(errorCode: Int, errorInfo: String?) {
        val ubtEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_GETDRIVERPOS_ERROR
        val businessInfo = linkedMapOf<String, String>()
        businessInfo.putAll(BusinessInfoBuilder.buildBusinessInfo(orderEntity))
        businessInfo["errorCode"] = errorCode.toString()
        businessInfo["errorInfo"] = errorInfo ?: ""
        ubtEvent.businessInfo = businessInfo
        dispatch(ubtEvent)
    }

    /**
     * A new driver timestamp marks the position valid and refreshes the ETA. The same timestamp
     * for more than 60000 ms marks it invalid and sends error 5001, and this repeats on every
     * later call while stale.
     */
    private fun onTimestampChanged(timestamp: Long) {
        if (timestamp != lastUpdateLocationTime) {
            isPositionInvalid = false
            lastUpdateLocationTime = timestamp
            lastUpdateTime = System.currentTimeMillis()
            updateTotalETA()
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastUpdateTime > staleThresholdMs) {
                isPositionInvalid = true
                reportDriverLocation("0")
                callback?.onError(5001)
            }
        }
    }

    /**
     * Removes, repositions and re-adds both text markers, then sets their visibility by status. A
     * null status returns after re-adding, and an unlisted status leaves alpha as it was.
     */
    private fun updateAddressMarkers() {
        startTextMarker?.remove()
        endTextMarker?.remove()
        startTextMarker?.setPosition(LatLng(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0))
        startTextMarker?.attachMap(map)
        startTextMarker?.addToMap()
        endTextMarker?.setPosition(LatLng(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0))
        endTextMarker?.attachMap(map)
        endTextMarker?.addToMap()
        // Returns here when the order has no status, leaving the markers' previous alpha.
        var orderStatus = orderEntity?.paxOrderInfo?.orderStatus ?: return
        when (orderStatus) {
            "WAITING_PASSENGER" -> {
                startTextMarker?.setAlpha(1.0f)
                endTextMarker?.setAlpha(1.0f)
            }
            "PICKUP_PASSENGER" -> {
                startTextMarker?.setAlpha(1.0f)
                endTextMarker?.setAlpha(0.0f)
            }
            "SEND_PASSENGER" -> {
                startTextMarker?.setAlpha(0.0f)
                endTextMarker?.setAlpha(1.0f)
            }
        }
    }

    // 更新起终点图标标记并按订单状态设置透明度
    private fun updateEndpointMarkers(start: HLLatLonPoint, end: HLLatLonPoint, status: String) {
        // Removes and re-adds both icon markers at the given points. Alpha is set on the icon and
        // text markers together; an unlisted status leaves alpha unchanged.
        startMarker?.remove()
        endMarker?.remove()
        startMarker?.let {
            it.setPosition(LatLng(start.lat, start.lng))
            it.attachMap(map)
            it.addToMap()
        }
        endMarker?.let {
            it.setPosition(LatLng(end.lat, end.lng))
            it.attachMap(map)
            it.addToMap()
        }
        when (status) {
            "PICKUP_PASSENGER" -> {
                startMarker?.setAlpha(1.0f)
                endMarker?.setAlpha(0.0f)
                startTextMarker?.setAlpha(1.0f)
                endTextMarker?.setAlpha(0.0f)
            }
            "SEND_PASSENGER" -> {
                startMarker?.setAlpha(0.0f)
                endMarker?.setAlpha(1.0f)
                startTextMarker?.setAlpha(0.0f)
                endTextMarker?.setAlpha(1.0f)
            }
            "WAITING_PASSENGER" -> {
                startMarker?.setAlpha(1.0f)
                endMarker?.setAlpha(1.0f)
                startTextMarker?.setAlpha(1.0f)
                endTextMarker?.setAlpha(1.0f)
            }
        }
    }

    /**
     * Marks the previous relay order's end point, but only for a relay order being picked up whose
     * point has no zero coordinate. Any earlier relay markers are replaced.
     */
    private fun updateRelayEndMarker() {
        val endPoint = orderEntity?.mainRelayOrderEndPoint ?: return
        if (!(orderEntity?.isRelayOrder ?: false)) return
        if (orderEntity?.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") return
        if (endPoint.lat == 0.0 || endPoint.lng == 0.0) return

        relayEndMarker?.remove()
        relayEndMarker = IconMarker(context, BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point), -2f).apply {
            setPosition(LatLng(endPoint.lat, endPoint.lng))
            attachMap(map)
            addToMap()
        }
        relayEndTextMarker?.remove()
        relayEndTextMarker = TextMarker(context, "上一单终点", -2f).apply {
            setPosition(LatLng(endPoint.lat, endPoint.lng))
            attachMap(map)
            addToMap()
            // The text is anchored left of its point, so the label sits beside the icon.
            setAnchor(-0.2f, 0.5f)
        }
    }

    private fun reportEtaInfo() {
        val ubtEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA

        // Formatted as lng,lat with six decimals. The English locale keeps a dot as the decimal
        // mark. Example: 114.05, 22.5 gives 114.050000,22.500000.
        val driverPosString = driverPosition?.let { pos ->
            String.format(Locale.ENGLISH, "%.6f,%.6f", pos.lng, pos.lat)
        } ?: ""
        val ubtSCTXETA = UbtSCTXETA(totalETAModel.duration.toString(), totalETAModel.distance.toString(), driverPosString, lastUpdateTime.toString())
        val businessInfo = linkedMapOf<String, String>().apply {
            putAll(BusinessInfoBuilder.buildBusinessInfo(orderEntity))
            put("etaInfo", GsonUtils.toJson(ubtSCTXETA))
            put("routeId", routeId)
            put("source", "2")
        }
        ubtEvent.businessInfo = businessInfo
        dispatch(ubtEvent)
    }

    private fun reportZoomEvent() {
        val ubtEvent = HLSCTXCustomEventValues.HL_SCTX_PAX_ZOOM_BY_USER
        ubtEvent.businessInfo = BusinessInfoBuilder.buildBusinessInfo(orderEntity)
        dispatch(ubtEvent)
    }

    private fun dispatch(event: HLMapEvent) {
        // The business info is read before the type check and copied onto the tracked event
        // unchanged.
        val infoMap = event.businessInfo
        // Only an HLMapCustomEvent (or a subclass) is tracked. Every other event is dropped
        // without being tracked.
        val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            event as HLMapCustomEvent
            UbtEvent(event.pointId, event.categoryId).apply {
                this.setBusinessInfo(infoMap)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    /**
     * 上传乘客位置，并根据返回的司机位置和路线刷新地图
     */
    suspend fun updatePaxMap() {
        // With no map set, nothing is uploaded. Everything after the network call runs where this
        // suspend function resumes.
        if (map == null) return
        val basePosition = HLBasePosition()
        val location = BundleManager.getInstance().getLastLocation()
        // With no last location, the position is sent with HLBasePosition's default fields.
        if (location != null) {
            basePosition.lat = location.latitude
            basePosition.lng = location.longitude
            basePosition.timestamp = System.currentTimeMillis()
            basePosition.locTimestamp = location.time
        }
        val list = arrayListOf(basePosition)

        val dOrderId = orderEntity?.driverOrderId ?: ""
        val paxOrderId = orderEntity?.paxOrderInfo?.paxOrderId ?: ""
        val paxPositionArg0 = HLPaxPositionArg0(dOrderId, paxOrderId, true, list)
        var arg0 = ""
        // If serialization throws, an empty arg0 is still signed and sent.
        try {
            arg0 = GsonUtils.toJson(paxPositionArg0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val arg1 = BusinessInfoBuilder.sign(arg0)
        val request = HLPaxUploadPositionRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
        }
        // Request send time, passed to EtaReporter along with the upload time.
        val sendTime = System.currentTimeMillis()
        val positionEntityHiResponse = HLSCTXRepo.uploadPaxPosition(request)
        if (positionEntityHiResponse.isSuccess) {
            val data = positionEntityHiResponse.data?.data
            if (data != null) {
                lastUploadTime = System.currentTimeMillis()
                // Map updates need both a route and a driver position; otherwise only error
                // handling below applies.
                if (data.driveRoutePath != null && data.driverPos != null) {
                    passengerOrders = data.passengerInfoList
                    val paxOrder = passengerOrders.find { orderEntity?.paxOrderInfo?.paxOrderId == it.orderId }
                    // An order missing from the list gets an empty status, which hides route lines
                    // and targets.
                    orderEntity?.paxOrderInfo?.orderStatus = paxOrder?.status ?: ""
                    // Restores the driver marker after a downgrade hid it.
                    setMarkersVisible(true)

                    if (routeId.isEmpty()) {
                        applyPositionData(data)
                        createAddressMarkers()
                    } else if (routeId == data.uniqueRouteId) {
                        // Coordinates are compared exactly, so any change at all restarts the
                        // animation.
                        val isEqualDriverPos = driverPosition?.lat == data.driverPos?.lat && driverPosition?.lng == data.driverPos?.lng
                        if (!isEqualDriverPos) {
                            // segmentAnimator is cleared before cancel, so the chained end
                            // listener sees a different animator and stops.
                            val runningAnimator = segmentAnimator
                            segmentAnimator = null
                            runningAnimator?.cancel()
                            driverPosition = data.driverPos
                            toPickLine?.remove()
                            tempLine?.remove()
                            segmentIndex = 0
                            animLatLons.clear()
                            totalDistanceLimit = 0.0f
                            refreshRoute()
                        }
                        val now = System.currentTimeMillis()
                        // Auto-fits only when the camera has been still for refreshInterval ms and
                        // is not moving now.
                        val shouldFit = now - lastMapMoveTime > refreshInterval
                        if (shouldFit) {
                            if (!isCameraMoving) {
                                fitBounds()
                            }
                        }
                    } else {
                        // New route id: clear, redraw endpoints, rebuild the route and markers,
                        // then redraw the walk line from the last known location.
                        clearState()
                        refreshEndpoints()
                        applyPositionData(data)
                        createAddressMarkers()
                        currentLatLon?.let { drawPaxWalkLine(it) }
                    }
                    // Runs in every branch, so a stale driver timestamp is caught even when the
                    // driver did not move.
                    onTimestampChanged(data.driverPos?.timestamp ?: 0L)
                    reportEtaInfo()

                    // The report reads the ETA and projection just computed. Any exception from it
                    // is caught and printed.
                    try {
                        val currentLatLng = LatLng(data.driverPos!!.lat, data.driverPos!!.lng)
                        val currentStatus = orderEntity?.paxOrderInfo?.orderStatus ?: ""
                        val duration = totalETAModel.duration.toString()
                        val distance = totalETAModel.distance.toString()
                        val requestTime = sendTime
                        val uploadTime = lastUploadTime
                        val locationTime = data.driverPos!!.timestamp
                        val projectionPoint = lastDrivePos
                        val order = orderEntity
                        EtaReporter.reportEta(currentLatLng, currentStatus, duration, distance, requestTime, uploadTime, locationTime, projectionPoint, order)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // track
        if (positionEntityHiResponse.isApiFailed) {
            positionEntityHiResponse.data?.let { positionEntity ->
                val errorCode = positionEntity.infoCode
                if (System.currentTimeMillis() - lastUploadTime > errorReportIntervalMs) {
                    when (errorCode) {
                        70001, 70002, 70004, 70005, 70006 -> {
                            reportDowngrade(errorCode)
                            setMarkersVisible(false)
                            callback?.onError(BusinessInfoBuilder.convertErrorCode(errorCode))
                        }
                    }
                }
                reportDriverPosError(errorCode, positionEntity.info)
            }
        }
    }

    companion object {
        /**
         * animDistanceLimit caps totalDistanceLimit for animation; the others are millisecond
         * limits for staleness and downgrade.
         */
        const val animDistanceLimit = 800
        const val staleThresholdMs = 60000L
        const val errorReportIntervalMs = 3000L
    }

    /**
     * Stores the four values as left, top, right and bottom padding on the option and re-fits.
     * Without an option, fitBounds uses its default padding.
     */
    fun setMarkerSizes(s: Int, e: Int, s1: Int, e1: Int) {
        val option = mapOption
        option?.setPaddingLeft(s)
        option?.setPaddingTop(e)
        option?.setPaddingRight(s1)
        option?.setPaddingBottom(e1)
        fitBounds()
    }

    /**
     * Should come before setOption, which applies the option's map settings only to a map that is
     * already set.
     */
    fun setMap(aMap: HLMap) {
        map = aMap
        addMapListeners()
    }

    /**
     * Changes only the order data; the map shows the new end after the next rebuild, endpoint
     * refresh or fit.
     */
    fun setEndPosition(position: HLSCTXPosition?) {
        val paxInfo = orderEntity?.paxOrderInfo
        paxInfo?.endPos = position
    }

    fun setCallback(listener: PassengerCallback) {
        this.callback = listener
    }

    fun setOrderEntity(orderEntity: HLSCTXPaxOrderEntity) {
        this.orderEntity = orderEntity
    }

    /**
     * Builds the endpoint and driver markers, so it must run before the first update draws them.
     */
    fun setOption(option: ProcessorOption) {
        this.mapOption = option
        this.refreshInterval = option?.getRefreshInterval() ?: 10000
        createWayPointMarkers()
        mapOption?.getMapSettings()?.let { map?.applySettings(it) }
    }

    /**
     * Takes effect for lines built after this call.
     */
    fun setShowRoute(show: Boolean) {
        showRoute = show
    }

    fun getOrderEntity(): HLSCTXPaxOrderEntity? = orderEntity

    /**
     * Returns 0,0 when no driver position has been received.
     */
    @Deprecated("废弃", ReplaceWith("getDriverPos()"))
    fun getDriverLatLng(): LatLng = LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0)

    fun getDriverPos(): HLBasePosition? = driverPosition

    fun getLastUpdateTime(): Long = lastUpdateTime

    /**
     * Clearing routeId makes the next update rebuild from scratch, and clearing hasReportRender
     * lets loading-done be reported again.
     */
    fun release() {
        hasReportRender = false
        routeId = ""
        map?.removeOnMyLocationChangeListener(locationListener)
        map?.removeOnMapTouchListener(touchListener)
        map?.removeOnCameraChangeListener(cameraListener)
        clearState()
        callback = null
    }

    // 刷新起终点标记
    fun refreshEndpoints() {
        // The location listener is registered here, so the walk line appears only once this has
        // run.
        map?.addOnMyLocationChangeListener(locationListener)
        val start = HLLatLonPoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0)
        val end = HLLatLonPoint(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0)
        val status = orderEntity?.paxOrderInfo?.orderStatus ?: ""
        updateEndpointMarkers(start, end, status)
    }

    // 调整地图视野以包含剩余路线、目的点和司机
    fun fitBounds() {
        // Includes the remaining route from animIndex unless the status is waiting, and only when
        // there are more than 2 points. It then adds the pickup or destination by status, and the
        // driver marker unless a coordinate is 0.
        val builder = LatLngBounds.builder()
        var isWaiting =  orderEntity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER"
        if (!isWaiting) {
            if (currentOrderLatLon.size > 2 && animIndex <= currentOrderLatLon.size - 1) {
                currentOrderLatLon.subList(animIndex, currentOrderLatLon.size).forEach {
                    builder.include(LatLng(it.lat, it.lng))
                }
            }
        }
        orderEntity?.paxOrderInfo?.let { info ->
            when (info.orderStatus) {
                "WAITING_PASSENGER", "PICKUP_PASSENGER" -> {
                    builder.include(LatLng(info.startPos?.lat ?: 0.0, info.startPos?.lng ?: 0.0))
                }
                "SEND_PASSENGER" -> {
                    builder.include(LatLng(info.endPos?.lat ?: 0.0, info.endPos?.lng ?: 0.0))
                }
                else -> {
                    return@let
                }
            }
        }

        // Reads the marker's current position, so a fit during animation uses where the marker is
        // drawn.
        val driverPos = driverMarker.getPosition()
        if (driverPos != null && driverPos.latitude != 0.0 && driverPos.longitude != 0.0) {
            builder.include(LatLng(driverPos.latitude, driverPos.longitude))
        }
        val bounds = builder.build()
        val option = mapOption
        // Default padding is 300 left and right, 200 top and 500 bottom.
        val left = option?.getPaddingLeft() ?: 300
        val right = option?.getPaddingRight() ?: 300
        val top = option?.getPaddingTop() ?: 200
        val bottom = option?.getPaddingBottom() ?: 500
        val update = CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom)
        map?.animateCamera(update, 500L, null)
        // Counts this fit as a map move, so the next automatic fit waits refreshInterval ms again.
        lastMapMoveTime = System.currentTimeMillis()
    }
}
