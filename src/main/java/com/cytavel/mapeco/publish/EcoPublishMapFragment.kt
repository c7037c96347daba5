/*
 * Shows a trip's start and end on the map with pin markers, bubble markers and a driving route
 * that carries a distance and time bubble, and keeps the camera fitted around them. View model
 * LiveData drives all the work through the observers that bindObservers registers. A start or end
 * POI change waits 50 ms, then redraws the markers and zooms; a text change forces a new route
 * search; a plan time swaps the bubbles for time bubbles; a padding change refits the camera. The
 * marker lists and routePadding are shared state: drawRoute writes them, zoomToPoints reads
 * routePadding, and clearRoutes and onDestroy reset them.
 */
package com.cytavel.mapeco.publish

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.PolylineStyle
import com.cytavel.mapeco.EcoVmFactory
import com.cytavel.mapeco.publish.vm.EcoPublishMapDelegate
import com.cytavel.mapeco.publish.vm.EcoPublishMapVm
import com.cytavel.mapeco.ubt.EcoMapUbt
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.marker.VehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.VehicleRoute
import com.cytavel.vehiclemap.util.DensityUtils
import java.io.Serializable
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class EcoPublishMapFragment : VehicleMapFragment() {

    /**
     * Built lazily with a factory that receives getMapDelegate(), so every observer and public
     * accessor shares this one instance.
     */
    private val viewModel: EcoPublishMapVm by lazy { ViewModelProviders.of(this, EcoVmFactory(getMapDelegate())).get(EcoPublishMapVm::class.java) }
    /**
     * Holds the running route search so that each drawRoute call cancels the previous one and only
     * the latest result is drawn.
     */
    private var routeJob: Job? = null
    /**
     * The bubble markers are removed and recreated on each update, while the two pin markers are
     * created once and then moved.
     */
    private var startBubbleMarker: VehicleMarker? = null
    private var endBubbleMarker: VehicleMarker? = null
    private var startPinMarker: VehicleMarker? = null
    private var endPinMarker: VehicleMarker? = null
    /**
     * Shared by the start and end change handlers, so changes to both within 50 ms produce a
     * single redraw.
     */
    private var poiJob: Job? = null

    private val driveRouteOptions by lazy { PolylineStyle.create(2) }

    /**
     * Every bubble marker is added here so that clearMarkers can remove them all in onDestroy.
     */
    private val markers = arrayListOf<VehicleMarker>()
    private fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    private val routes = arrayListOf<VehicleRoute>()
    /**
     * routePadding is the width of the widest route marker plus 20 dp, and zoomToPoints uses it as
     * the minimum right padding so the distance bubble stays on screen.
     */
    private val routeMarkers = arrayListOf<VehicleMarker>()
    private var routePadding = 0
    private fun clearRoutes() {
        routeMarkers.forEach { it?.remove() }
        routeMarkers.clear()
        routePadding = 0
        routes.forEach { it?.remove() }
        routes.clear()
    }

    /**
     * Returns the screen position of the map view's centre, raised by dHeight. Example: a map at
     * screen (0, 200) with size 1080x1600 and dHeight 75 gives (540, 925).
     */
    private fun calcCenterPoint(dHeight: Int): Point {
        val tipPoint = Point()
        val locOnScreen = IntArray(2)
        mapView.getLocationOnScreen(locOnScreen)
        tipPoint.x = locOnScreen[0] + mapView.width / 2
        tipPoint.y = locOnScreen[1] + mapView.height / 2 - dHeight
        return tipPoint
    }

    /**
     * Distance is in metres and duration in seconds. Example: 850 gives "850米" and 2500 uses
     * metersToKm. A duration of 45 gives "1分钟", 600 uses secondsToMinutes and 3600 or more uses
     * secondsToHours.
     */
    private fun buildDistanceTimeText(route: VehicleRoute): String {
        //距离
        val distance = route.getDistanceAndDuration().first.toFloat()
        val duration = route.getDistanceAndDuration().second.toLong()
        val distanceStr = when {
            distance < 1000 -> {
                distance.roundToInt().toString() + "米"
            }
            else -> {
                "${DensityUtils.metersToKm(distance.toInt())}公里"
            }
        }
        //时长
        val timeStr = when {
            duration < 3600 -> {
                when {
                    duration <= 60 -> {
                        "1分钟"
                    }
                    else -> {
                        "${DensityUtils.secondsToMinutes(duration.toInt())}分钟"
                    }
                }
            }
            else -> {
                "${DensityUtils.secondsToHours(duration.toInt())}小时"
            }
        }

        // The callback gets both the raw number and its text each time a route label is built,
        // before the formatted string is returned.
        distanceTimeCallback?.invoke(Pair(distance, distanceStr), Pair(duration, timeStr))

        return getString(R.string.map_distance_and_time, distanceStr, timeStr)
    }

    /**
     * The pair's first value is the arrive time and its second is the on-car time. A non-empty
     * value replaces the plain bubble with a time bubble (type 7 or 9), and an empty value falls
     * back to the plain bubble.
     */
    private fun updateTimeMarkers(planTime: android.util.Pair<String, String>) {
        val arriveTime = planTime.first
        val onCarTime = planTime.second
        val startLatLng = viewModel.startLatLng
        val endLatLng = viewModel.endLatLng
        val isCityChanged = isCityChanged(viewModel.startPoi, viewModel.endPoi)
        //时间流气泡
        //起点
        if (onCarTime.isNotEmpty()) {
            startBubbleMarker?.remove()
            markers.remove(startBubbleMarker)
            // The old bubble is taken off the map and out of markers first, so markers never keeps
            // a stale entry. The time text goes into the bundle under "arg1".
            startBubbleMarker = viewModel.delegate.getMarkerManager().addMarker(7, viewModel.startPoi, isCityChanged, Bundle().apply { putString("arg1", onCarTime) }).showAt(startLatLng).also {
                markers.add(it)
                it.setOnClickListener { marker ->
                    viewModel.startMarkerLiveData.value = viewModel.startPoi
                    viewModel.startMarkerLiveData.value?.run {
                        // defaultAddr is shortAddr only when the short and long addresses are
                        // equal, otherwise it is empty.
                        EcoMapUbt.startBubbleClick(this, 2, 3, defaultAddr = if (this.shortAddr == this.longAddr) this.shortAddr else "")
                    }
                }
            }
        } else {
            addStartBubble(startLatLng, isCityChanged)
        }
        //终点
        if (arriveTime.isNotEmpty()) {
            endBubbleMarker?.remove()
            markers.remove(endBubbleMarker)
            endBubbleMarker = viewModel.delegate.getMarkerManager().addMarker(9, viewModel.endPoi, isCityChanged, Bundle().apply { putString("arg1", arriveTime) }).showAt(endLatLng).also {
                markers.add(it)
                it.setOnClickListener { marker ->
                    viewModel.endMarkerLiveData.value = viewModel.endPoi
                    viewModel.endMarkerLiveData.value?.run { EcoMapUbt.endBubbleClick(this) }
                }
            }
        } else {
            addEndBubble(endLatLng, isCityChanged)
        }
    }

    /**
     * Waits for the resumed state, then fits the bounds. Missing padding sides default to 100,
     * 130, 100 and 280 dp, and the right side is never less than routePadding. With those defaults
     * the centre is raised by about 75 dp, half of bottom minus top.
     */
    private fun zoomToPoints(latLngs: List<VehicleLatLng>) {
        // stop the periodic padding refresh while zooming
        loopHandler.removeCallbacks(loopRunnable)
        lifecycleScope.launchWhenResumed {
            val padding = VehicleMapController.MapPadding(viewModel.paddingLiveData.value?.left ?: DensityUtils.dp2px(100), viewModel.paddingLiveData.value?.top ?: DensityUtils.dp2px(130), max(viewModel.paddingLiveData.value?.right
                    ?: DensityUtils.dp2px(100), routePadding), viewModel.paddingLiveData.value?.bottom ?: DensityUtils.dp2px(280))
            getMapDelegate().getMapController().fitBounds(padding, calcCenterPoint((padding.bottom - padding.top) / 2), *latLngs.toTypedArray())
        }
    }

    /**
     * Returns false when either POI is null, so bubbles are then built as if the city were the
     * same.
     */
    private fun isCityChanged(startPoi: VehiclePoi?, endPoi: VehiclePoi?): Boolean {
        if (startPoi == null) return false
        if (endPoi == null) return false
        return startPoi.cityCode != endPoi.cityCode
    }

    /**
     * Creates a type 6 bubble. Unlike the time bubble, its click reads the POI from the marker's
     * own bundle under "arg1" instead of from the view model.
     */
    private fun addEndBubble(endLatLng: VehicleLatLng, isCityChanged: Boolean) {
        endBubbleMarker?.apply { remove();markers.remove(this) }
        endBubbleMarker = null
        endBubbleMarker = viewModel.delegate.getMarkerManager().addMarker(6, viewModel.endPoi, isCityChanged).showAt(endLatLng)
                .also {
                    markers.add(it)
                    it.setOnClickListener { marker ->
                        viewModel.endMarkerLiveData.value = marker.getDataBundle()?.getSerializable("arg1") as? VehiclePoi?
                        viewModel.endMarkerLiveData.value?.run { EcoMapUbt.endBubbleClick(this) }
                    }
                }
    }

    private fun addStartBubble(startLatLng: VehicleLatLng, isCityChanged: Boolean) {
        startBubbleMarker?.apply { remove();markers.remove(this) }
        startBubbleMarker = null
        startBubbleMarker = viewModel.delegate.getMarkerManager().addMarker(6, viewModel.startPoi, isCityChanged).showAt(startLatLng)
                .also {
                    markers.add(it)
                    it.setOnClickListener { marker ->
                        viewModel.startMarkerLiveData.value = marker.getDataBundle()?.getSerializable("arg1") as? VehiclePoi?
                        viewModel.startMarkerLiveData.value?.run {
                            EcoMapUbt.startBubbleClick(this, 2, 3, defaultAddr = if (this.shortAddr == this.longAddr) this.shortAddr else "")
                        }
                    }
                }
    }

    /**
     * Cancels any pending redraw and starts a new 50 ms delayed one. It also broadcasts the new
     * start POI locally, and a null POI is sent as a null extra.
     */
    private fun onStartPoiChanged(poi: VehiclePoi?) {
        poiJob?.cancel()
        poiJob = lifecycleScope.launchWhenResumed {
            delay(50)
            redrawMarkers()
        }
        context?.applicationContext?.let {
            LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent("HL_ACTION_START_LOCATION_CHANGE").apply {
                        putExtra("HL_START_LOCATION_EXTRA_KEY", poi as Serializable?)
                    })
        }
    }

    private fun onEndPoiChanged(poi: VehiclePoi?) {
        poiJob?.cancel()
        poiJob = lifecycleScope.launchWhenResumed {
            delay(50)
            redrawMarkers()
        }
    }

    /**
     * Clearing the routes first removes the old distance bubble and resets routePadding, so the
     * fit uses only the two end points.
     */
    private fun redrawMarkers() {
        // only when both points have coordinates
        if (viewModel.startPoi.lat != 0.0 && viewModel.startPoi.lon != 0.0 && viewModel.endPoi.lat != 0.0 && viewModel.endPoi.lon != 0.0) {
            clearRoutes()
            updateMarkers()
            val latLngList = LinkedList<VehicleLatLng>().apply {
                add(viewModel.startLatLng)
                add(viewModel.endLatLng)
            }
            zoomToPoints(latLngList)
        }
    }

    /**
     * Must run from onViewCreated or later because it observes with viewLifecycleOwner.
     */
    private fun bindObservers() {
        viewModel.textLiveData.observe(viewLifecycleOwner) { refreshRoute(true) }
        viewModel.startPoiLiveData.observe(viewLifecycleOwner) { onStartPoiChanged(it) }
        viewModel.endPoiLiveData.observe(viewLifecycleOwner) { onEndPoiChanged(it) }
        viewModel.planArriveTimeLiveData.observe(viewLifecycleOwner) { updateTimeMarkers(it) }
        viewModel.paddingLiveData.observe(viewLifecycleOwner) { onMapStateChanged(it) }
    }

    /**
     * The pins (types 2 and 3) are created on the first call and moved on later calls, while both
     * bubbles are always rebuilt.
     */
    private fun updateMarkers() {
        val startLatLng = viewModel.startLatLng
        val endLatLng = viewModel.endLatLng
        val isCityChanged = isCityChanged(viewModel.startPoi, viewModel.endPoi)
        if (startPinMarker == null) {
            startPinMarker = viewModel.delegate.getMarkerManager().addMarker(2).showAt(startLatLng)
        } else {
            startPinMarker?.moveTo(startLatLng)
        }
        if (endPinMarker == null) {
            endPinMarker = viewModel.delegate.getMarkerManager().addMarker(3).showAt(endLatLng)
        } else {
            endPinMarker?.moveTo(endLatLng)
        }
        addStartBubble(startLatLng, isCityChanged)
        addEndBubble(endLatLng, isCityChanged)
    }

    /**
     * Fits the camera to the bare end points at once, then searches in the background. Once the
     * route arrives, it adds the distance bubble, computes routePadding and fits again using the
     * full polyline.
     */
    private fun drawRoute() {
        clearRoutes()
        LinkedList<VehicleLatLng>()
                .apply {
                    add(viewModel.startLatLng)
                    add(viewModel.endLatLng)
                }
                .also {
                    zoomToPoints(it)
                }
        routeJob?.cancel()
        routeJob = lifecycleScope.launch {
            val route = getMapDelegate().getRouteSearcher().searchRoute(viewModel.startLatLng, viewModel.endLatLng, driveRouteOptions, dayViewMap = viewModel.textValue)
            val routeMarker = viewModel.delegate.getMarkerManager().addMarker(4, dataBundle = Bundle().apply { putString("arg1", buildDistanceTimeText(route)) })
            // the distance bubble sits at the eastern end point
            routeMarkers.add(if (viewModel.startPoi.lon > viewModel.endPoi.lon) {
                routeMarker.showAt(viewModel.startLatLng)
            } else {
                routeMarker.showAt(viewModel.endLatLng)
            })
            // clearRoutes has emptied routeMarkers, so this loop sees only the new marker.
            // Example: a width of 180 px plus a dp2px(20) of 60 gives 240.
            routeMarkers.forEach {
                routePadding = max(routePadding, it?.getMarkerWidth() ?: 0)
            }
            routePadding += DensityUtils.dp2px(20)
            LinkedList<VehicleLatLng>()
                    .apply {
                        add(viewModel.startLatLng)
                        // The polyline may be null, and in that case only the two end points are
                        // fitted.
                        route.getPoints(true)?.let {
                            addAll(it)
                        }
                        add(viewModel.endLatLng)
                    }
                    .also {
                        zoomToPoints(it)
                    }
            routes.add(route)
            // Publishing the route lets a later non-forced refreshRoute reuse it instead of
            // searching again.
            viewModel.routeLiveData.value = route
        }
    }


    /**
     * Receives (metres, distance text) and (seconds, time text) each time a route label is built.
     */
    var distanceTimeCallback: ((kotlin.Pair<Number, String>, kotlin.Pair<Number, String>) -> Unit)? = null

    @Deprecated("", ReplaceWith("{@link #getMapDelegateSuspend()}"))
    fun getMapDelegate2(): EcoPublishMapDelegate {
        return viewModel
    }

    /**
     * Suspends until the fragment is resumed, then resumes with the view model, so callers never
     * see it before the view exists.
     */
    suspend fun getMapDelegateSuspend(): EcoPublishMapDelegate = suspendCancellableCoroutine { continuation ->
        lifecycleScope.launchWhenResumed {
            continuation.resume(viewModel)
        }
    }

    /**
     * Without force and with a cached route, it re-emits the same route to observers and does no
     * search. Otherwise it draws the route only when both POIs have non-zero coordinates.
     */
    fun refreshRoute(isForce: Boolean = false) {
        lifecycleScope.launchWhenResumed {
            if (!isForce && viewModel.routeLiveData.value != null) {
                viewModel.routeLiveData.value?.let { viewModel.routeLiveData.value = it }
            } else if (viewModel.startPoi.lat != 0.0 && viewModel.startPoi.lon != 0.0 && viewModel.endPoi.lat != 0.0 && viewModel.endPoi.lon != 0.0) {
                drawRoute()
            }
        }
    }

    /**
     * This checks startLatLng and endLatLng, not the POIs. When any coordinate is 0.0 the list
     * stays empty.
     */
    private fun onMapStateChanged(it: VehicleMapController.MapPadding) {
        val latLngList = LinkedList<VehicleLatLng>()
        if (viewModel.startLatLng.lat != 0.0 && viewModel.startLatLng.lng != 0.0 && viewModel.endLatLng.lat != 0.0 && viewModel.endLatLng.lng != 0.0) {
            latLngList.add(viewModel.startLatLng)
            viewModel.routeLiveData.value?.getPoints()?.let { latLngList.addAll(it) }
            latLngList.add(viewModel.endLatLng)
        }
        zoomToPoints(latLngList)
    }

    override fun onMapSetup() {
    }

    /**
     * Re-posting the same padding fires the padding observer, which calls onMapStateChanged and
     * refits the camera on each loop tick.
     */
    override fun onLoopTick() {
        viewModel.paddingLiveData.value?.let {
            viewModel.paddingLiveData.value = it
        }
    }

    /**
     * Releases the route style, both pins, every bubble, the route markers and the drawn routes.
     */
    override fun onDestroy() {
        super.onDestroy()
        driveRouteOptions.destroy()
        startPinMarker?.remove()
        endPinMarker?.remove()
        startPinMarker = null
        endPinMarker = null
        clearMarkers()
        clearRoutes()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindObservers()
    }
}
