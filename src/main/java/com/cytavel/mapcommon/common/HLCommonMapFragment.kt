/*
 * Draws planned routes, fetched tracks and markers on the map, and keeps the camera fitted to all
 * of them. Each drawing method keeps its overlay in one of three lists (markers, trackRoutes,
 * routeOverlays) and adds its coordinates to trackPoints. Most of them then call zoom, which fits
 * the camera to every collected point once the fragment is resumed. Planned routes are also
 * published through a LiveData. trackPoints is emptied only by clearAll, so until then each fit
 * also includes earlier content, and after any touch the camera refits ten seconds later.
 */
package com.cytavel.mapcommon.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.common.model.HLHighWayTrackPoint
import com.cytavel.mapcommon.common.model.HLRouteInfo
import com.cytavel.mapcommon.common.model.HLTrackInfo
import com.cytavel.mapcommon.ui.style.PolylineStyle
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapController.MapPadding
import com.cytavel.vehiclemap.component.marker.VehicleMarker
import com.cytavel.vehiclemap.component.marker.model.MarkerConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.RouteOverlay
import com.cytavel.vehiclemap.util.AppContextHolder
import com.cytavel.vehiclemap.util.DensityUtils
import com.cytavel.vehiclemap.util.RouteRepository
import java.util.LinkedList
import kotlin.math.max

open class HLCommonMapFragment : VehicleMapFragment() {

    companion object {
        /**
         * showPoint compares pointType only with START_POINT_TYPE, so any other value, not just
         * END_POINT_TYPE, selects the end marker.
         */
        const val START_POINT_TYPE = 0;

        const val END_POINT_TYPE = 1;

        /**
         * The fragment is attached only when the manager is not destroyed and the container id is
         * not negative; otherwise it is returned unattached. commitNowAllowingStateLoss adds it
         * synchronously, even after state has been saved.
         */
        fun create(containerViewId: Int, fragmentManager: FragmentManager, padding: MapPadding? = null): HLCommonMapFragment {
            val fragment = HLCommonMapFragment()
            if (padding != null) {
                fragment.padding = padding
            }
            if (!fragmentManager.isDestroyed && containerViewId >= 0) {
                fragmentManager.beginTransaction()
                        .add(containerViewId, fragment)
                        .commitNowAllowingStateLoss()
            }
            return fragment
        }
    }

    /**
     * Tallest height seen from address markers and route info bubbles; zoom uses it as the lower
     * bound for the right padding.
     */
    private var maxMarkerHeight = 0
    /**
     * Drawn tracks and planned routes are kept in separate lists, but clearAll removes both.
     */
    private val trackRoutes = ArrayList<RouteOverlay>(3)
    private val routeOverlays = ArrayList<RouteOverlay>(3)
    /**
     * Every coordinate that zoom fits; it grows with each added marker or overlay until clearAll.
     */
    private val trackPoints: LinkedList<VehicleLatLng> = LinkedList()
    /**
     * Values are converted with DensityUtils.toPx in left, top, right, bottom order, matching how
     * zoom reads them; every zoom call replaces this value.
     */
    private var padding = MapPadding(
            DensityUtils.toPx(90), DensityUtils.toPx(70), DensityUtils.toPx(90), DensityUtils.toPx(366)
    )
    private val markers: ArrayList<VehicleMarker> = ArrayList<VehicleMarker>(10)

    /**
     * Set only by showRoute, once per successful planning.
     */
    private val routeLiveData = MutableLiveData<RouteOverlay>()

    override fun onMapSetup() {

    }

    // 根据地址点构造marker
    open fun addAddressMarker(poi: VehiclePoi, isLeft: Boolean = false, textSize: Float = 11F, isBold: Boolean = false, anchorUValue: Float? = null, anchorVValue: Float? = null): VehicleMarker {
        // An explicit anchor wins; otherwise the horizontal anchor is -0.1 when isLeft is true and
        // 1.1 when it is false, and the vertical anchor is 0.5. This method does not call zoom, so
        // the caller must call it to refit.
        val args = Bundle()
        args.putFloat("anchorUValue", anchorUValue
                ?: if (isLeft) -0.1F else 1.1F
        )
        args.putFloat("anchorVValue", anchorVValue ?: 0.5F)
        args.putFloat("textSize", textSize)
        args.putBoolean("isBold", isBold)
        val marker = mapDelegate.markerManager.buildMarker(37, poi, bundle = args)
                .atPosition(poi.vehicleLatLng)
        markers.add(marker)
        trackPoints.add(poi.vehicleLatLng)
        maxMarkerHeight = max(maxMarkerHeight, marker.height)
        return marker
    }

    // 根据路线信息显示marker
    suspend fun showRouteAndPoint(routeInfo: HLRouteInfo) {
        showRoute(routeInfo)

        // The result of showRoute is ignored, so start and end markers are still placed when route
        // planning fails.
        val startPoint = routeInfo.routePlanConfig.startPoint
        if (startPoint != null) {
            showPoint(routeInfo.routePointConfig.startImageResId, 9F, startPoint, START_POINT_TYPE)
        }
        val endPoint = routeInfo.routePlanConfig.endPoint
        if (endPoint != null) {
            showPoint(routeInfo.routePointConfig.endImageResId, 9F, endPoint, END_POINT_TYPE)
        }
    }

    // 根据轨迹信息显示marker、轨迹
    suspend fun showTrackAndPoint(trackInfo: HLTrackInfo) {
        showTrack(trackInfo)

        val startPoint = trackInfo.routePlanConfig.startPoint
        if (startPoint != null) {
            showPoint(trackInfo.routePointConfig.startImageResId, 9F, startPoint, START_POINT_TYPE)
        }
        val endPoint = trackInfo.routePlanConfig.endPoint
        if (endPoint != null) {
            showPoint(trackInfo.routePointConfig.endImageResId, 9F, endPoint, END_POINT_TYPE)
        }
    }

    fun showPoint(
            imageId: Int = 0,
            scale: Float = 9F, position: VehicleLatLng,
            pointType: Int = START_POINT_TYPE
    ) {
        // Points with a zero latitude or longitude are skipped. A non-zero imageId gives a marker
        // of type 46 with that icon and scale, and imageId 0 falls back to the default start or
        // end marker. zoom runs in every case, even when nothing was added.
        if (imageId != 0 && position.lat != 0.0 && position.lng != 0.0) {
            val args = Bundle()
            args.putInt("iconResId", imageId)
            val marker = mapDelegate.markerManager.buildMarker(46, bundle = args)
            // When the marker has no scale object, the scale argument is ignored.
            marker.scale?.setScale(scale)
            markers.add(marker.atPosition(position))
            trackPoints.add(position)
        } else if (imageId == 0 && position.lat != 0.0 && position.lng != 0.0) {
            if (pointType == START_POINT_TYPE) {
                addStartMarker(position)
            } else {
                addEndMarker(position)
            }
        }
        zoom(padding)
    }

    /**
     * @param type marker图标类型
     * @param position marker坐标点
     * @param anchorUValue marker水平方向锚点
     * @param anchorVValue marker竖直方向锚点
     */
    open fun addNormalMarker(type: Int, position: VehicleLatLng, anchorUValue: Float = 0.5F, anchorVValue: Float = 0.5F) {
        // The default anchors of 0.5 center the icon on the position.
        val args = Bundle()
        args.putFloat("anchorUValue", anchorUValue)
        args.putFloat("anchorVValue", anchorVValue)
        val marker = mapDelegate.markerManager.buildMarker(type, bundle = args)
                .atPosition(position)
        markers.add(marker)
        trackPoints.add(position)
        zoom(padding)
    }

    /**
     * 构造一个marker
     */
    open fun addNormalMarkerSuspend(type: Int, position: VehicleLatLng) {
        // The method itself does not suspend: the block runs only while the fragment is resumed,
        // so the marker is added some time after this call returns.
        lifecycleScope.launchWhenResumed {
            val markerConfig = MarkerConfig().also { it.markerType = type }
            val marker = mapDelegate.markerManager.createMarker(markerConfig).atPosition(position)
            markers.add(marker)
            trackPoints.add(position)
            zoom(padding)
        }
    }

    /**
     * Builds a marker of type 54 asynchronously and records its height for zoom, but does not
     * refit by itself.
     */
    fun addRouteInfoBubble(position: VehicleLatLng) {
        lifecycleScope.launchWhenResumed {
            val markerConfig = MarkerConfig().also { it.markerType = 54 }
            val marker = mapDelegate.markerManager.createMarker(markerConfig).atPosition(position)
            markers.add(marker)
            trackPoints.add(position)
            maxMarkerHeight = max(maxMarkerHeight, marker.height)
        }
    }

    /**
     * Only stores the padding; the camera is not refit until the next zoom call, and zoom replaces
     * it with its own argument.
     */
    fun setMapPadding(padding: MapPadding) {
        this.padding = padding
    }

    // 根据起点、终点规划路线
    suspend fun showRoute(routeInfo: HLRouteInfo): Boolean {
        // The camera is reset before validation, so it is reset even when the route is rejected.
        mapDelegate.mapController.resetCamera()
        try {
            val routePlanConfig = routeInfo.routePlanConfig
            // Both points must be non-null with non-zero coordinates, which the !! below relies
            // on.
            if (!isValidLatLng(routePlanConfig.startPoint) || !isValidLatLng(routePlanConfig.endPoint)) {
                return false
            }
            // Any exception from planning is printed and turned into a false result.
            val routeOverlay = mapDelegate.routeManager.planRoute(routePlanConfig.startPoint!!,
                    routePlanConfig.endPoint!!, PolylineStyle.fromType(3))
            routeOverlays.add(routeOverlay)
            // When getPoints returns null, no coordinates are added, but zoom still runs.
            routeOverlay.getPoints(true)?.let { trackPoints.addAll(it) }
            // 重点：通过liveData观察路线规划结果，并回传给业务层
            routeLiveData.value = routeOverlay
            zoom(padding)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // 根据轨迹信息绘制轨迹
    suspend fun showTrack(trackInfo: HLTrackInfo) {
        // Unlike showRoute, exceptions from fetching or drawing are not caught, so
        // showTrackAndPoint would skip its markers.
        val routeOverlay = mapDelegate.routeManager.drawRoute(RouteRepository.fetchTrackById(AppContextHolder.context, trackInfo.bizType,
                trackId = trackInfo.trackId, appKey = trackInfo.appKey, secretKey = trackInfo.secretKey).track.map {
            VehicleLatLng(it.lat, it.lng)
        }, PolylineStyle.fromType(14))
        trackRoutes.add(routeOverlay)
        routeOverlay.getPoints(true)?.let { trackPoints.addAll(it) }
        zoom(padding)
    }

    // 依据起点构造marker
    fun addStartMarker(position: VehicleLatLng) {
        // Does not zoom; showPoint refits after calling it.
        val marker = mapDelegate.markerManager.buildMarker(2)
        marker.scale?.setScale(9F)
        markers.add(marker.atPosition(position))
        trackPoints.add(position)
    }

    /**
     * The fit is deferred until the fragment is resumed, and it reads this.padding and trackPoints
     * at that time, so later changes still apply. The right padding is raised to maxMarkerHeight
     * when that is larger; for example, a right padding of 270 and a marker height of 300 give
     * 300.
     */
    open fun zoom(padding: MapPadding) {
        this.padding = padding
        lifecycleScope.launchWhenResumed {
            if (trackPoints.isNotEmpty()) {
                mapDelegate.mapController.fitPoints(
                    MapPadding(this@HLCommonMapFragment.padding.left,
                        this@HLCommonMapFragment.padding.top,
                        max(this@HLCommonMapFragment.padding.right, maxMarkerHeight),
                        this@HLCommonMapFragment.padding.bottom),
                    *trackPoints.toTypedArray()
                )
            }
        }
    }

    // 根据轨迹信息绘制轨迹
    suspend fun showTrackByDriOrderId(trackInfo: HLTrackInfo) {
        // Fetches the track by driver order id and passenger order ids, instead of by track id.
        val trackResult = RouteRepository.fetchTrackByDriOrderId(AppContextHolder.context, trackInfo.bizType,
            driOrderId = trackInfo.originDriOrderId, paxOrderIdList = trackInfo.originPaxOrderIdList,
            appKey = trackInfo.appKey, secretKey = trackInfo.secretKey)

        val points = trackResult.track.map {
            VehicleLatLng(it.lat, it.lng)
        }.toMutableList()

        // Without highway display, the track is drawn exactly as in showTrack.
        if (!trackInfo.showHighWay) {
            val routeOverlay = mapDelegate.routeManager.drawRoute(points, PolylineStyle.fromType(14))
            trackRoutes.add(routeOverlay)
            routeOverlay.getPoints(true)?.let { trackPoints.addAll(it) }
            zoom(padding)
            return
        }

        val highwayInfoList = trackResult.tollRoadInfoList
        // A list of flags that lines up with points by index, all initially off-highway.
        val highWayPoints = points.map { HLHighWayTrackPoint(it, false) }
        var midPosi: VehicleLatLng? = null
        for (highwayInfo in highwayInfoList) {
            val startPoi = highwayInfo.inStation
            val endPoi = highwayInfo.outStation
            // A missing station becomes (0.0, 0.0) and is still searched. A result of -1 skips
            // that toll road.
            val startLat = startPoi?.lat ?: 0.0
            val startLng = startPoi?.lng ?: 0.0
            val endLat = endPoi?.lat ?: 0.0
            val endLng = endPoi?.lng ?: 0.0
            val startPosi = VehicleLatLng(startLat, startLng)
            val endPosi = VehicleLatLng(endLat, endLng)

            val startIndex = RouteRepository.findNearestIndex(startPosi, points)
            if (startIndex == -1) continue
            val endIndex = RouteRepository.findNearestIndex(endPosi, points)
            if (endIndex == -1) continue

            // Flags indices startIndex+1 through endIndex, so with 10 and 20 it flags 11 to 20.
            // When endIndex is not above startIndex, nothing is flagged, but midPosi is still set.
            // midPosi is overwritten for each toll road, so the bubble sits at the middle index of
            // the last matched one; for 10 and 20 that is 15.
            for ((index, posi) in highWayPoints.withIndex()) {
                if (index in (startIndex + 1)..endIndex) {
                    posi.isHighWay = true
                }
            }
            // 直接获取两点中间点
            midPosi = points[(startIndex + endIndex) / 2]
        }

        // 高速路段
        val strokeStyles = highWayPoints.map { if (it.isHighWay) 1 else 0 }
        // One stroke style per point: 1 for a highway point and 0 for any other.
        val routeOverlay = mapDelegate.routeManager.drawRoute(points, PolylineStyle.fromType(15), strokeStyles)
        trackRoutes.add(routeOverlay)
        routeOverlay.getPoints(true)?.let { trackPoints.addAll(it) }


        // When no toll road matched, no bubble is added.
        if (midPosi == null) {
            zoom(padding)
            return
        }

        // 中间添加一个label
        addRouteInfoBubble(midPosi)
        zoom(padding)
    }

    // 依据结束点构造marker
    fun addEndMarker(position: VehicleLatLng) {
        // Does not zoom; showPoint refits after calling it.
        val marker = mapDelegate.markerManager.buildMarker(3)
        marker.scale?.setScale(9F)
        markers.add(marker.atPosition(position))
        trackPoints.add(position)
    }

    /**
     * The same zero rule as in showPoint: a zero on either axis is treated as missing.
     */
    private fun isValidLatLng(latLng: VehicleLatLng?): Boolean {
        if (latLng == null) return false
        if (latLng.lng == 0.0 || latLng.lat == 0.0) return false
        return true
    }

    // 返回LiveData对象给外部
    fun getRouteLiveData(): LiveData<RouteOverlay> = routeLiveData

    /**
     * maxMarkerHeight is not reset, so later fits keep the earlier right padding. routeLiveData
     * also keeps its last value.
     */
    fun clearAll() {
        clearTrackRoutes()
        clearRouteOverlays()
        clearMarkers()
        trackPoints.clear()
    }

    /**
     * trackPoints is left as is, so later fits still include the removed markers' positions.
     */
    fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    private fun clearTrackRoutes() {
        trackRoutes.forEach { it.remove() }
        trackRoutes.clear()
    }

    private fun clearRouteOverlays() {
        routeOverlays.forEach { it.remove() }
        routeOverlays.clear()
    }

    /**
     * One lazy instance is used so that removeCallbacks can cancel the pending refit.
     */
    private val mZoomMapRunnable by lazy { Runnable { zoom(padding) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each touch restarts a 10 × 1000 ms timer, so the camera refits only after ten seconds
        // without a touch.
        touchEvents.observe(viewLifecycleOwner) {
            loopHandler.removeCallbacks(mZoomMapRunnable)
            loopHandler.postDelayed(mZoomMapRunnable, 10 * 1000L)
        }
    }
}
