/*
 * Hosts an AMap TextureMapView, built in code inside a RelativeLayout, and passes map lifecycle
 * events to a VehicleMapDelegate that is created lazily from the fragment arguments. The delegate
 * supplies the map, polygon, geocode and station-spot components that subclasses reach through the
 * getters. Delegate calls happen only while viewCreated is true, which onCreateView sets and
 * onDestroyView clears. Camera and touch listeners publish state through LiveData, and a
 * main-thread handler calls onLoopTick LOOP_DELAY_MILLIS after a touch ends.
 */
package com.cytavel.mapcommon.base

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.cytavel.mapcommon.ui.widget.chooseStationSpot.VehicleChooseStationSpotView
import com.cytavel.rentcar.R
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehicle.ui.util.DimenUtils
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.polygon.VehiclePolygonComponent
import com.cytavel.vehiclemap.util.VehicleMapInitializer
import kotlinx.coroutines.Job

open class VehicleMapFragment : Fragment() {
    /**
     * -1 means no business key; it is overwritten only when the delegate is built from arguments
     * carrying another value.
     */
    protected var businessKey = -1

    private var mapDelegateHolder: VehicleMapDelegate? = null

    /**
     * Built on first access after each onCreateView and then cached. A key other than -1 is stored
     * in businessKey before createMapController runs, so the controller sees it. It needs mapView,
     * so reaching it before onCreateView throws for the uninitialized lateinit.
     */
    protected val mapDelegate: VehicleMapDelegate
        get() = mapDelegateHolder ?: run {
        // Bundle.getInt returns 0 for a missing key, so the fallbacks of 1 and -1 apply only when
        // there are no arguments at all.
        val type = arguments?.getInt("vehicle_map_type") ?: 1
        val key = arguments?.getInt("key_map_business") ?: -1
        if (key != -1) {
            businessKey = key
        }
        createMapController(type)
    }.also { mapDelegateHolder = it }

    val mapComponent: VehicleMapController
        get() = mapDelegate.mapController

    val polygonComponent: VehiclePolygonComponent
        get() = mapDelegate.polygonComponent

    val geocode: IVehicleGeocode
        get() = mapDelegate.geocode

    val hlGeocode: HLIVehicleGeocode
        get() = mapDelegate.hlGeocode

    lateinit var mapView: TextureMapView
    lateinit var mContentLayout: RelativeLayout

    /**
     * Set true while the camera moves and false when it stops; zoomLevel is updated only when the
     * move finishes.
     */
    var cameraMoving = MutableLiveData<Boolean>()
    var touchEvents = MutableLiveData<MotionEvent>()
    var zoomLevel = MutableLiveData<Float>()

    companion object {
        // Delay between the end of a touch and the next onLoopTick call.
        const val LOOP_DELAY_MILLIS = 10_000L
    }

    /**
     * Guards every delegate call, so lifecycle callbacks that arrive with no view, or after
     * onDestroyView, never build a delegate against a missing or stale mapView.
     */
    private var viewCreated = false

    open fun createMapController(type: Int): VehicleMapDelegate {
        return VehicleMapDelegateImpl(this, mapView, type, businessKey)
    }

    private var mapCenterJob: Job? = null
    /**
     * Shifts the map's logical center up by this many pixels and moves the 1x1 centerView with it.
     * Each change cancels the previous job, so only the latest value is applied, and the work
     * waits until the fragment is resumed. For example, a 1080x1920 view with offset 200 centers
     * the map at (540, 760).
     */
    var mapCenterOffset = DimenUtils.dp2px(0)
        set(value) {
            field = value
            mapCenterJob?.cancel()
            mapCenterJob = lifecycleScope.launchWhenResumed {
                mapView.map?.setPointToCenter(mapView.width / 2, mapView.height / 2 - mapCenterOffset)
                centerView?.apply {
                    val layoutParams = RelativeLayout.LayoutParams(1, 1).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                        setMargins(0, -DimenUtils.dp2px(3) + mapCenterOffset, 0, 0)
                    }
                    setLayoutParams(layoutParams)
                }
            }
        }

    /**
     * Does nothing before onCreateView or after onDestroyView.
     */
    fun startStationSpot() {
        if (viewCreated) {
            mapDelegate.stationSpotComponent.start()
        }
    }

    fun stopStationSpot() {
        if (viewCreated) {
            mapDelegate.stationSpotComponent.stop()
        }
    }

    /**
     * Hook called on the main thread by loopRunnable; it is empty here.
     */
    open fun onLoopTick() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (viewCreated) {
            mapDelegate.onActivityCreated(savedInstanceState)
        }
    }

    open fun onMapSetup() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VehicleMapInitializer.setApplication(requireContext().applicationContext as Application)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (viewCreated) {
            mapDelegate.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loopHandler.removeCallbacks(loopRunnable)
        // This second call also drops any other callbacks or messages posted to this handler.
        loopHandler.removeCallbacksAndMessages(null)
        if (viewCreated) {
            // Same teardown as onDestroy. Clearing viewCreated makes the later onDestroy skip it,
            // so the teardown runs once per view.
            mapDelegate.onDestroy()
            viewCreated = false
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (viewCreated) {
            mapDelegate.onLowMemory()
        }
    }

    override fun onPause() {
        super.onPause()
        if (viewCreated) {
            mapDelegate.onPause()
            // The map's my-location layer is switched off on each pause.
            mapView.map.isMyLocationEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewCreated) {
            mapDelegate.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewCreated) {
            mapDelegate.onSaveInstanceState(outState)
        }
    }

    lateinit var stationSpotView: VehicleChooseStationSpotView
    private var centerView : View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set first, so lifecycle calls from this point on reach the delegate.
        viewCreated = true
        // A new map view gets a new delegate; the old one was destroyed with the old view.
        mapDelegateHolder = null

        val layout = RelativeLayout(context)
        mapView = TextureMapView(layout.context)
        layout.addView(mapView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))

        // Each touch goes through touchEvents, which drives the loop timer and republishes the
        // event.
        mapView.map?.addOnMapTouchListener { event ->
            touchEvents(event)
        }

        mapView.map?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                cameraMoving.value = false
                // A null camera position reports zoom 3.0.
                zoomLevel.value = cameraPosition?.zoom ?: 3.0F
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
                cameraMoving.value = true
            }
        })

        // A 1x1 marker view with a fixed id, kept so the mapCenterOffset setter can reposition it
        // later.
        val centerView = View(layout.context)
        centerView.id = R.id.vehicle_map_center
        this.centerView = centerView
        val layoutParams = RelativeLayout.LayoutParams(1, 1).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            setMargins(0, -DimenUtils.dp2px(3) + mapCenterOffset, 0, 0)
        }
        layout.addView(centerView, layoutParams)

        // Re-applies the center offset whenever the map view's size changes, because the center
        // point depends on its width and height.
        mapView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            mapView.map?.setPointToCenter(mapView.width / 2, mapView.height / 2 - mapCenterOffset)
        }

        mContentLayout = layout

        return mContentLayout
    }

    // Stops the loop while the map is touched and restarts it after the touch ends.
    private fun touchEvents(event: MotionEvent) {
        // ACTION_MOVE leaves the timer alone. A tap ending in ACTION_UP replaces any pending run
        // with one 10 s later.
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                loopHandler.removeCallbacks(loopRunnable)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                loopHandler.removeCallbacks(loopRunnable)
                loopHandler.postDelayed(loopRunnable, LOOP_DELAY_MILLIS)
            }
        }
        // Every action is published to observers, including the ones not handled above.
        touchEvents.value = event
    }

    /**
     * The handler and runnable are lazy, so every removeCallbacks call gets back the same runnable
     * instance it was posted with.
     */
    open val loopHandler by lazy { Handler(Looper.getMainLooper()) }

    open val loopRunnable by lazy { Runnable {
        onLoopTick()
    } }
}
