/*
 * Shows two areas on a map, each drawn as a polygon with a center marker and a bubble marker that
 * carries text. Callers hand the pair to showAreas, which posts it to the view model's LiveData.
 * Once the map controller reports ready, onViewCreated subscribes to that LiveData, and each pair
 * it delivers goes to refresh, which cancels any earlier drawing and redraws while the fragment is
 * resumed. Polygons are tracked by id so unchanged areas stay on the map, and onDestroy removes
 * every map object the fragment holds.
 */
package com.cytavel.mapeco.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapeco.main.data.AreaInfoModel
import com.cytavel.mapeco.main.data.LatLngModel
import com.cytavel.mapeco.main.vm.CarpoolOpenedMapVm
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.marker.VehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerBuilder
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.polygon.IVehiclePolygon
import com.cytavel.vehiclemap.component.polygon.VehiclePolygonOptions
import com.cytavel.vehiclemap.util.LatLngConverter
import com.cytavel.vehiclemap.util.RouteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CarpoolOpenedMapFragment: VehicleMapFragment() {
    companion object {
        /**
         * Padding set here applies until showAreas replaces it.
         */
        fun newInstance(padding: VehicleMapController.MapPadding? = null): CarpoolOpenedMapFragment {
            val f = CarpoolOpenedMapFragment()
            f.padding = padding
            return f
        }
    }

    /**
     * Holds the latest refresh coroutine, so new data cancels an unfinished draw before starting
     * its own.
     */
    private var refreshJob: Job? = null
    private var padding: VehicleMapController.MapPadding? = null
    private var markerR: VehicleMarker? = null
    private var markerL: VehicleMarker? = null
    private var poiR: VehicleMarker? = null
    private var poiL: VehicleMarker? = null
    private val viewModel: CarpoolOpenedMapVm by lazy {
        ViewModelProviders.of(this).get(CarpoolOpenedMapVm::class.java)
    }
    /**
     * Polygons currently on the map, keyed by the options id taken from areaGuid.
     */
    private val polygonMap: HashMap<String, IVehiclePolygon> by lazy {
        hashMapOf()
    }

    override fun onMapSetup() {
    }

    /**
     * Parses areaInfo only when areaLatLngList is empty and stores the result back on the model,
     * so later calls and fitBounds reuse the parsed points.
     */
    private fun makePolygonOptions(model: AreaInfoModel) = model.run {
        if (areaLatLngList.isEmpty()) {
            areaLatLngList = LatLngConverter.toLatLngList(RouteRepository.parseArea(model.areaInfo))
        }
        VehiclePolygonOptions(areaLatLngList, areaGuid)
    }

    /**
     * Parsing runs on Dispatchers.Default, and ensureActive lets a cancelled refresh stop between
     * the two areas; the map is then diffed by id, for example existing {A, B} and new {B, C}
     * removes A, keeps B untouched and adds C.
     */
    private suspend fun drawArea(pair: Pair<AreaInfoModel, AreaInfoModel>) {
        val options = withContext(Dispatchers.Default) {
            listOf(pair.first, pair.second).map {
                ensureActive()
                makePolygonOptions(it)
            }
        }
        val ids = options.map { it.id }
        // filter yields a separate list, so removing from polygonMap inside forEach does not
        // disturb the iteration.
        polygonMap.keys.filter { !ids.contains(it) }.forEach {
            val removeKey = polygonMap.remove(it) as IVehiclePolygon
            removeKey.remove()
        }
        options.forEach {
            if (!polygonMap.containsKey(it.id)) {
                polygonMap[it.id] = mapDelegate.polygonComponent.addPolygon(it)
            }
        }
    }

    /**
     * The center marker is created once and then only moved, while the bubble marker is removed
     * and rebuilt on every call so its text follows the model.
     */
    private fun drawRMarkers(model: AreaInfoModel) = model.run {
        val latLng = VehicleLatLng(center.lat, LatLngModel.lngOf(center))
        val m = markerR ?: VehicleMarkerBuilder
                .create(mapDelegate.aMap, 2)
                .build(latLng)
        markerR = m
        m?.position = latLng
        poiR?.remove()
        val poi = VehicleMarkerBuilder
            .create(
                mapDelegate.aMap,
                6,
                VehiclePoi(
                    title = getBubbleText(model),
                    snippet = getBubbleText(model)
                )
            )
            .build(latLng)
        poiR = poi
    }

    private fun drawLMarkers(model: AreaInfoModel) = model.run {
        val latLng = VehicleLatLng(center.lat, LatLngModel.lngOf(center))
        val m = markerL ?: VehicleMarkerBuilder
            .create(mapDelegate.aMap, 3)
            .build(latLng)
        markerL = m
        m?.position = latLng
        poiL?.remove()
        poiL = VehicleMarkerBuilder
            .create(
                mapDelegate.aMap,
                6,
                VehiclePoi(
                    title = getBubbleText(model),
                    snippet = getBubbleText(model)
                )
            )
            .build(latLng)
    }

    /**
     * Uses bubbleFormatAddr unless it is empty, in which case areaName is shown.
     */
    private fun getBubbleText(model: AreaInfoModel) = with(model) {
        if (bubbleFormatAddr.isEmpty()) areaName else bubbleFormatAddr
    }

    private fun postAreas(areaR: AreaInfoModel, areaL: AreaInfoModel) {
        viewModel.run {
            carpoolOpenedMapLiveData.postValue(Pair(areaR, areaL))
        }
    }

    private fun refresh(data: Pair<AreaInfoModel, AreaInfoModel>) {
        refreshJob?.cancel()
        // launchWhenResumed suspends the body while the fragment is not resumed.
        refreshJob = lifecycleScope.launchWhenResumed {
            drawArea(data)
            drawRMarkers(data.first)
            drawLMarkers(data.second)
            // If the map is already ready the view fits at once; otherwise fitBounds runs when
            // readyLiveData next emits.
            if (true == mapDelegate.mapController.readyLiveData.value) fitBounds(data)
            else {
                mapDelegate.mapController.readyLiveData.observe(this@CarpoolOpenedMapFragment, Observer {
                    fitBounds(data)
                })
            }
        }
    }

    /**
     * Joins both areas' points into one array: with 4 points in the first and 3 in the second,
     * count is 7, indices 0–3 read the first list and 4–6 read second indices 0–2. With no points,
     * no fit is made. The lists are filled by makePolygonOptions, so this depends on drawArea
     * having run.
     */
    private fun fitBounds(pair: Pair<AreaInfoModel, AreaInfoModel>) {
        val controller = mapDelegate.mapController
        val count = pair.first.areaLatLngList.size + pair.second.areaLatLngList.size
        if (count != 0) {
            controller.fitBounds(padding, Array(count) {
                if (it < pair.first.areaLatLngList.size) {
                    pair.first.areaLatLngList[it]
                } else {
                    pair.second.areaLatLngList[it - pair.first.areaLatLngList.size]
                }
            })
        }
    }

    /**
     * The padding is stored before posting, so the refresh triggered by this pair fits with it.
     */
    fun showAreas(areaR: AreaInfoModel, areaL: AreaInfoModel, padding: VehicleMapController.MapPadding) {
        this.padding = padding
        postAreas(areaR, areaL)
    }

    /**
     * Re-fits to the last posted pair; does nothing if none was posted.
     */
    fun resetAreas() {
        lifecycleScope.launchWhenResumed {
            viewModel.carpoolOpenedMapLiveData.value?.let { fitBounds(it) }
        }
    }

    /**
     * Removes polygons and markers from the map and drops the references before the base teardown.
     */
    override fun onDestroy() {
        polygonMap.values.forEach { it.remove() }
        polygonMap.clear()
        markerR?.remove()
        markerL?.remove()
        poiR?.remove()
        poiL?.remove()
        markerR = null
        markerL = null
        poiR = null
        poiL = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Area data is observed only after the map reports ready, and existing observers are
        // removed first so repeated ready emissions do not stack duplicate observers.
        mapDelegate.mapController.readyLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                lifecycleScope.launch {
                    mapDelegate.mapController.setInteractive(true)
                }
                viewModel.carpoolOpenedMapLiveData.removeObservers(viewLifecycleOwner)
                viewModel.carpoolOpenedMapLiveData.observe(viewLifecycleOwner, Observer { pair ->
                    refresh(pair)
                })
            }
        })
    }

}
