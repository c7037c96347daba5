/*
 * Keeps the publish map's state in LiveData fields and implements VehicleMapController over them.
 * Setters store the start and end POIs, text, planned arrival time and padding. Getters read these
 * back, falling back to defaults when unset. fetchRoute turns the stored POIs into coordinates and
 * asks the delegate's route service for a route.
 */
package com.cytavel.mapeco.publish.vm

import android.util.Pair
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMap.MapPadding
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.VehicleRoute
import com.cytavel.vehiclemap.util.DensityUtils

class EcoPublishMapVm(deleggate: VehicleMapDelegate) : ViewModel(), VehicleMapController {
    var delegate: VehicleMapDelegate = deleggate

    /**
     * If a start or end POI is unset, its coordinates come from a default VehiclePoi. The route is
     * returned to the caller and is not written to routeLiveData.
     */
    override suspend fun fetchRoute(): VehicleRoute? {
        return delegate.routeService.searchRoute(getStartLatLng(), getEndLatLng(), null)
    }

    override fun setPlanArriveTime(planArriveTime: Pair<String, String>) {
        // This uses setValue, so callers must be on the main thread. setPadding is the only setter
        // here that posts instead.
        planArriveTimeLiveData.value = planArriveTime;
    }

    override fun observeRoute(lifecycleOwner: LifecycleOwner, observer: Observer<VehicleRoute>) {
        routeLiveData.observe(lifecycleOwner, observer);
    }

    // Re-applies the current padding, or the default one when none is set
    override fun setStartAndEnd(start: VehicleLatLng, end: VehicleLatLng) {
        val currentPadding = paddingLiveData.value
                ?: MapPadding(DensityUtils.toPx(100), DensityUtils.toPx(130), DensityUtils.toPx(100), DensityUtils.toPx(280))
        setPadding(currentPadding)
    }

    override fun setPadding(padding: MapPadding) {
        // Posts a new MapPadding built from the four sides. postValue may be called from any
        // thread but applies later on the main thread, so paddingLiveData.value can still hold the
        // old padding right after this call.
        paddingLiveData.postValue(MapPadding(padding.left, padding.top, padding.right, padding.bottom))
    }

    override fun setStartPoi(start: VehiclePoi) {
        startPoiLiveData.value = start;
    }

    override fun setText(s: String?) {
        textLiveData.value = s
    }

    override fun setEndPoi(end: VehiclePoi) {
        endPoiLiveData.value = end;
    }

    val routeLiveData = MutableLiveData<VehicleRoute>()

    /**
     * Starts with the same default as setStartAndEnd's fallback: left 100, top 130, right 100 and
     * bottom 280, each converted by DensityUtils.toPx.
     */
    val paddingLiveData: MutableLiveData<MapPadding?> = MutableLiveData<MapPadding?>().apply {
        value = MapPadding(DensityUtils.toPx(100), DensityUtils.toPx(130), DensityUtils.toPx(100), DensityUtils.toPx(280))
    };

    val startPoiLiveData: MutableLiveData<VehiclePoi> = MutableLiveData()
    val endPoiLiveData: MutableLiveData<VehiclePoi> = MutableLiveData()
    val textLiveData: MutableLiveData<String> = MutableLiveData();
    val planArriveTimeLiveData: MutableLiveData<Pair<String, String>> = MutableLiveData();

    /**
     * When no POI is set, this returns a new default VehiclePoi and does not store it.
     */
    fun getStartPoi(): VehiclePoi {
        return startPoiLiveData.value
                ?: VehiclePoi()
    }

    fun getEndPoi(): VehiclePoi {
        return endPoiLiveData.value
                ?: VehiclePoi()
    }

    override fun getStartMarkers(): MutableLiveData<VehiclePoi> {
        return startMarkerLiveData;
    }

    override fun getEndMarkers(): MutableLiveData<VehiclePoi> {
        return endMarkerLiveData;
    }

    val startMarkerLiveData: MutableLiveData<VehiclePoi> = MutableLiveData()
    val endMarkerLiveData: MutableLiveData<VehiclePoi> = MutableLiveData()


    fun getStartLatLng(): VehicleLatLng {
        // Calls getStartPoi three times. If no POI is set, each field comes from a separate
        // default VehiclePoi.
        return VehicleLatLng(getStartPoi().lat, getStartPoi().lon, getStartPoi().poiId)
    }

    fun getEndLatLng(): VehicleLatLng {
        return VehicleLatLng(getEndPoi().lat, getEndPoi().lon, getEndPoi().poiId)
    }

    fun getTextValue(): String? {
        return textLiveData.value
    }
}
