/*
 * Connects map screens to a VehicleMapDelegate. Most LiveData getters forward straight to the
 * delegate's vehicleGeocode and mapController, so observers share those objects instead of holding
 * copies kept here. Camera moves and recommendation loads run as coroutines in viewModelScope, so
 * they are cancelled when the ViewModel is cleared. Poi selection sets the recommend status, may
 * cancel following, and then either selects the poi in place or moves the camera. Near-car markers
 * are the only map objects owned here: each update replaces them as a set, and onCleared removes
 * them.
 */
package com.cytavel.mapeco.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amap.pickupspot.AreaInfo
import com.cytavel.mapeco.main.data.NearCarInfo
import com.cytavel.recommend.follow.helper.FollowHelper
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.VehicleMarker
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.poi.PoiCallback
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.RouteRepository
import kotlinx.coroutines.launch
import java.util.Random

class EcoMainMapVm(private val delegate: VehicleMapDelegate) :
    ViewModel(), EcoMainMapOperations {
    /**
     * Only stored and handed back through getKeywordFilter; nothing in this class calls it.
     */
    private var keywordFilter: (suspend (String) -> Boolean)? = null

    /**
     * Holds the markers added by showNearCars so that the next call and onCleared can remove them
     * from the map.
     */
    private val markers: MutableList<VehicleMarker> = ArrayList()

    /**
     * Also returned by lastPoiLiveData, so both properties expose the same LiveData instance.
     */
    override val poiLiveData = MutableLiveData<VehiclePoi?>()

    override fun onRelocate() {
        // Set synchronously, before the launched camera move starts.
        delegate.vehicleGeocode.recommendSpotStatus.value =
            RecommendSpotStatus.STATUS_MAP_RELOCATE
        moveCameraToCurrent()
    }

    override fun setLoadInterval(interval: Long) {
        delegate.vehicleGeocode.setMoveDelay(interval)
    }

    override val legacyRecommendStatusLiveData: MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>
        get() = throw RuntimeException("非自研组件应调用getRecommendStatus()。")

    override val recommendStatusLiveData: MutableLiveData<RecommendSpotStatus>
        get() = delegate.vehicleGeocode.recommendSpotStatus

    override val mapLoadingLiveData: MutableLiveData<Boolean>
        get() = delegate.vehicleGeocode.loadingState

    override fun moveTo(latLng: VehicleLatLng) {
        // Loading is switched on before the camera move, and both calls are cancelled with the
        // ViewModel.
        viewModelScope.launch {
            delegate.mapController.setLoading(true)
            delegate.mapController.moveCamera(latLng, false)
        }
    }

    private fun moveCameraToCurrent() {
        viewModelScope.launch {
            delegate.mapController.setLoading(true)
            delegate.mapController.moveToCurrentLocation(true)
        }
    }

    override val areaInfoListLiveData: MutableLiveData<List<AreaInfo>>
        get() = delegate.vehicleGeocode.areaInfoList

    override val areaInfoLiveData: MutableLiveData<AreaInfo?>
        get() = delegate.vehicleGeocode.selectedArea

    override fun selectPoi(vehiclePoi: VehiclePoi) {
        // Passes false as locationOnce, so a distant poi always takes the branch that restarts
        // recommendation.
        moveCameraToPoi(vehiclePoi, false)
    }

    override fun selectPoiSilently(vehiclePoi: VehiclePoi, requestAnimation: Boolean) {
        // Stops the follow helper before moving, and passes requestAnimation on as locationOnce.
        delegate.followHelper.cancel()
        moveCameraToPoi(vehiclePoi, requestAnimation)
    }

    override fun selectPoiWithMove(vehiclePoi: VehiclePoi, locationOnce: Boolean) {
        delegate.vehicleGeocode.recommendSpotStatus.value =
            RecommendSpotStatus.STATUS_MAP_MOVE_POI
        delegate.followHelper.cancel()
        moveCameraToPoi(vehiclePoi, locationOnce)
    }

    /**
     * Chooses one of three paths. If the poi is within 1.0 of my position, it is selected in
     * place. Otherwise recommendation restarts and the poi is selected after the move, or, with
     * locationOnce, the poi goes to selectRecommendPoi and the move runs with loading on.
     */
    private fun moveCameraToPoi(vehiclePoi: VehiclePoi, locationOnce: Boolean) {
        val myLatLng = delegate.mapController.myLatLng
        val distance =
            if (myLatLng == null) Float.MAX_VALUE else {
                RouteRepository.distance(
                    myLatLng,
                    VehicleLatLng(vehiclePoi.lat, vehiclePoi.lon)
                )
            }

        // The map already sits on this poi: select it without moving the camera
        if (distance <= 1.0) {
            selectedPoiLiveData.value = vehiclePoi
            delegate.vehicleGeocode.recommendSpotStatus.value =
                RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
            return
        }

        if (!locationOnce) {
            viewModelScope.launch {
                delegate.vehicleGeocode.recommendSpotStatus.value =
                    RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
                // Recommendation restarts before the move, and recommendPoi is written only after
                // moveCamera returns, so observers see the selection last.
                delegate.vehicleGeocode.startRecommend()
                delegate.mapController.setLoading(false)
                delegate.mapController.moveCamera(
                    VehicleLatLng(vehiclePoi.lat, vehiclePoi.lon)
                )
                selectedPoiLiveData.value = vehiclePoi
            }
        } else {
            viewModelScope.launch {
                // The poi goes to the geocode component and loading stays on; this branch never
                // sets selectedPoiLiveData directly.
                delegate.vehicleGeocode.selectRecommendPoi(vehiclePoi)
                delegate.mapController.setLoading(true)
                delegate.mapController.moveCamera(
                    VehicleLatLng(vehiclePoi.lat, vehiclePoi.lon)
                )
            }
        }
    }

    override val selectedPoiLiveData: MutableLiveData<VehiclePoi?>
        get() = delegate.vehicleGeocode.recommendPoi

    override val selectedRecommendPoiLiveData: MutableLiveData<IRecommendPoi?>
        get() = throw RuntimeException("非自研组件应调用getSelectedPoiLiveData()。")

    override fun setRecommendConfig(recommendConfig: PoiCallback) {
        delegate.vehicleGeocode.setPoiCallback(recommendConfig)
    }

    override fun setCityCode(cityCode: String?) {
        // The city code is passed on as the geocode's search keyword.
        delegate.vehicleGeocode.setSearchKeyword(cityCode)
    }

    override fun loadCurRecommends() {
        viewModelScope.launch {
            delegate.vehicleGeocode.recommendSpotStatus.value =
                RecommendSpotStatus.STATUS_LOCATION_LOADING
            // When awaitLocation yields null, nothing more happens and the status stays
            // STATUS_LOCATION_LOADING.
            val location = delegate.mapController.awaitLocation()
            if (location != null) {
                delegate.vehicleGeocode.initRecommendSpot(
                    VehicleLatLng(
                        location.latitude,
                        location.longitude
                    )
                )
            }
        }
    }

    override fun loadRecommendsNoLoading(location: VehicleLatLng?) {
        viewModelScope.launch {
            // A given location is used as is; only a null argument waits for the current location.
            // Unlike loadCurRecommends, this leaves the status unchanged.
            val target = location ?: delegate.mapController.awaitLocation()?.let {
                VehicleLatLng(it.latitude, it.longitude)
            }
            if (target != null) {
                delegate.vehicleGeocode.initRecommendSpot(target)
            }
        }
    }

    override fun isMapReady(): Boolean {
        return delegate.mapController.isMapReady()
    }

    override val lastPoiLiveData: MutableLiveData<VehiclePoi?>
        get() = poiLiveData

    override val cameraStateLiveData: MutableLiveData<Triple<Boolean?, Boolean?, VehicleLatLng?>>
        get() = delegate.mapController.mapStateLiveData

    override fun showNearCars(nearCarList: ArrayList<NearCarInfo>) {
        // Old markers are removed before new ones are drawn, so each call replaces the whole set,
        // and an empty list just clears them.
        markers.forEach {
            it.remove()
        }
        markers.clear()
        nearCarList.forEach { carInfo ->
            if (carInfo.locations.isNullOrEmpty()) {
                // A car with null or empty locations gets no marker.
                return@forEach
            }
            carInfo.locations?.first() ?: return@forEach
            // The marker sits on the car's first location, and the route below runs through all of
            // its locations in order.
            val marker = delegate.context.create(1).setPosition(
                VehicleLatLng(carInfo.locations!![0].lat.toDouble(),
                carInfo.locations!![0].lon.toDouble())
            )

            markers.add(marker)
            marker.drawRoute(
                carInfo.locations!!.map {
                    VehicleLatLng(it.lat.toDouble(), it.lon.toDouble())
                }, Random().nextInt(90)
            )
        }

    }

    override fun setKeywordFilter(filter: (suspend (String) -> Boolean)?) {
        keywordFilter = filter
    }

    override fun getKeywordFilter(): (suspend (String) -> Boolean)? {
        return keywordFilter
    }

    override fun onMapRefresh() {
        moveCameraToCurrent()
    }

    override val followHelper: FollowHelper
        get() = delegate.followHelper

    override fun isMapMoving() = delegate.vehicleGeocode.let {
        it.isMapMoving()
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the remaining near-car markers so they do not stay on the map after the
        // ViewModel is gone.
        markers.forEach {
            it.remove()
        }
        markers.clear()
    }
}
