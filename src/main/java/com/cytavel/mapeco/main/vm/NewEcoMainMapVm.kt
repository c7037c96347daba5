/*
 * A view model that forwards map and recommendation actions to a VehicleMapDelegate. Camera moves
 * run in viewModelScope coroutines against delegate.mapController, while recommendation state such
 * as status, POI, area and loading lives in LiveData owned by delegate.recommend, which most
 * properties here expose directly. The class itself holds only a list of near-car markers, one
 * selected-POI LiveData and an optional interceptor. Every POI move goes through moveCameraToPoi,
 * which returns early without moving the camera when the current position is already within 1
 * distance unit of the target.
 */
package com.cytavel.mapeco.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amap.pickupspot.AreaInfo
import com.cytavel.mapeco.main.data.NearCarInfo
import com.cytavel.recommend.follow.helper.FollowHelper
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendUserActionType
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.VehicleMarker
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.PoiCallback
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.LatLngUtils
import com.cytavel.vehiclemap.util.RecommendConverter
import java.util.Random
import kotlinx.coroutines.launch

class NewEcoMainMapVm(private val delegate: VehicleMapDelegate) : ViewModel(), EcoMainMapOperations {

    /**
     * Markers owned by this view model; they are removed from the map before each redraw in
     * showNearCars and again in onCleared, so none are left behind.
     */
    private val markers = arrayListOf<VehicleMarker>()
    /**
     * Backs both selectPoiLiveData and selectedPoiLiveData, so observers of either see the same
     * values; this class never writes to it.
     */
    private val poiLiveData = MutableLiveData<VehiclePoi>()
    /**
     * Stored by setInterceptor and returned as-is by the interceptor property; nothing in this
     * class invokes it.
     */
    private var interceptorCallback: (suspend (id: String) -> Boolean)? = null

    /**
     * Turns following on twice in one coroutine, first through setFollowing and then through
     * setFollowingSuspend, in that order.
     */
    private fun moveCameraToCurrent() {
        viewModelScope.launch {
            delegate.mapController.setFollowing(true)
            delegate.mapController.setFollowingSuspend(true)
        }
    }

    override fun relocate() {
        // The status and user action are set synchronously, before the camera move, which only
        // starts later in a coroutine.
        delegate.recommend.statusLiveData.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_RELOCATE
        delegate.recommend.setUserAction(RecommendUserActionType.LOCATION)
        moveCameraToCurrent()
    }

    override fun setZoomLevel(level: Long) {
        delegate.recommend.zoomLevel = level
    }

    override fun moveTo(latLng: VehicleLatLng) {
        viewModelScope.launch {
            delegate.mapController.setFollowing(true)
            delegate.mapController.moveTo(latLng, false)
        }
    }

    override fun selectPoi(vehiclePoi: VehiclePoi) {
        // Unlike moveToPoi, this neither updates the status nor resets follow, and it passes
        // postAction false, so it takes the reset-and-move branch unless the POI is already close.
        moveCameraToPoi(RecommendConverter.toRecommendPoi(vehiclePoi), false)
    }

    override fun moveToPoi(vehiclePoi: VehiclePoi, postAction: Boolean) {
        delegate.recommend.statusLiveData.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVE_POI
        delegate.follow.reset()
        moveCameraToPoi(RecommendConverter.toRecommendPoi(vehiclePoi), postAction)
    }

    override fun setRecommendConfig(recommendConfig: PoiCallback) {
        delegate.recommend.setRecommendConfig(RecommendConverter.toRecommendConfig(recommendConfig))
    }

    override fun setKeyword(keyword: String?) {
        delegate.recommend.setKeyword(keyword)
    }

    override fun showNearCars(nearCars: ArrayList<NearCarInfo>) {
        // Old markers are removed and the list is emptied before new ones are created, so each
        // call replaces the whole set.
        markers.forEach(VehicleMarker::remove)
        markers.clear()
        nearCars.forEach { carInfo ->
            val locations = carInfo.locations ?: return@forEach
            val first = locations.firstOrNull() ?: return@forEach
            val marker = delegate.markerContext.create(1)
                .position(VehicleLatLng(first.lat.toDouble(), first.lon.toDouble()))
            markers.add(marker)
            // The route uses every location, including the one used for the start position;
            // nextInt(90) gives a value from 0 to 89.
            marker.route(locations.map { VehicleLatLng(it.lat.toDouble(), it.lon.toDouble()) }, Random().nextInt(90))
        }
    }

    override fun setInterceptor(interceptor: (suspend (id: String) -> Boolean)?) {
        this.interceptorCallback = interceptor
    }

    override fun refreshCurrent() {
        moveCameraToCurrent()
    }

    override fun loadRecommendsNoLoading(latLng: VehicleLatLng?) {
        viewModelScope.launch {
            // An explicit latLng wins; otherwise the device location is used, and if both are null
            // no coordinate is set.
            val loc = latLng ?: delegate.mapController.getLocation()?.let { VehicleLatLng(it.latitude, it.longitude) }
            loc?.let { delegate.recommend.setLatLng(it) }
        }
    }

    override fun moveToPoiSilently(vehiclePoi: VehiclePoi, silently: Boolean) {
        delegate.follow.reset()
        // The silently flag is passed straight through as postAction, so true leads to the setPoi
        // branch.
        moveCameraToPoi(RecommendConverter.toRecommendPoi(vehiclePoi), silently)
    }

    override fun onCleared() {
        super.onCleared()
        markers.forEach(VehicleMarker::remove)
        markers.clear()
    }

    override val followController: FollowHelper
        get() = delegate.follow
    override val recommendEnabled: Boolean
        get() = delegate.recommend.isRecommendEnabled()
    override val mapStateLiveData: MutableLiveData<Triple<Boolean, Boolean, VehicleLatLng?>>
        get() = delegate.mapController.stateLiveData
    /**
     * This getter always throws, and its message names the accessor to call instead;
     * hlRecommendStatus below behaves the same way.
     */
    override val hlSelectPoiLiveData: MutableLiveData<VehiclePoi>
        get() = throw RuntimeException("自研组件应调用getHLSelectPoiLiveData()。")
    override val recommendPoiLiveData: MutableLiveData<IRecommendPoi>
        get() = delegate.recommend.poiLiveData
    override val hlRecommendStatus: MutableLiveData<IVehicleGeocode.RecommendSpotStatus>
        get() = throw RuntimeException("自研组件应调用getHLRecommendStatus()。")
    override val hlLoadStatusLiveData: MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>
        get() = delegate.recommend.statusLiveData
    override val selectPoiLiveData: MutableLiveData<VehiclePoi>
        get() = poiLiveData
    override val selectedPoiLiveData: MutableLiveData<VehiclePoi>
        get() = poiLiveData
    override val areaInfoListLiveData: MutableLiveData<List<AreaInfo>>
        get() = delegate.recommend.areaListLiveData
    override val loadingLiveData: MutableLiveData<Boolean>
        get() = delegate.recommend.loadingLiveData
    override val areaInfoLiveData: MutableLiveData<AreaInfo>
        get() = delegate.recommend.areaLiveData

    override fun isMapReady(): Boolean {
        return delegate.mapController.isMapReady
    }

    override fun loadCurRecommends() {
        viewModelScope.launch {
            // Loading is shown before the location is awaited; if getLocation returns null, the
            // status stays at loading and no coordinate is set.
            delegate.recommend.statusLiveData.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_LOCATION_LOADING
            delegate.mapController.getLocation()?.also {
                val latLng = VehicleLatLng(it.latitude, it.longitude)
                delegate.recommend.setLatLng(latLng)
            }
        }
    }

    /**
     * The distance is measured from the current position; with no current position it becomes
     * Float.MAX_VALUE, which forces a camera move. Example: at a distance of 0.5, or exactly 1.0,
     * the POI and a success status are published at once, with no coroutine and no camera move.
     */
    private fun moveCameraToPoi(poi: IRecommendPoi, postAction: Boolean) {
        (delegate.mapController.getCurrentLatLng()
            ?.let { LatLngUtils.distance(it, VehicleLatLng(poi.lat, poi.lon)) }
            ?: Float.MAX_VALUE).let {
            if (it <= 1f) {
                // 距离推荐点位足够近，直接刷新返回结果
                recommendPoiLiveData.value = poi
                delegate.recommend.statusLiveData.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
                return
            }
        }
        when {
            // Hands the POI to recommend.setPoi, keeps following on and then moves the camera;
            // this branch publishes neither a status nor recommendPoiLiveData.
            postAction -> {
                viewModelScope.launch {
                    delegate.recommend.setPoi(poi)
                    delegate.mapController.setFollowing(true)
                    delegate.mapController.moveTo(VehicleLatLng(poi.lat, poi.lon))
                }
            }

            else -> {
                // Marks success and resets the recommendation state, then turns following off; the
                // POI is published only after moveTo returns.
                viewModelScope.launch {
                    delegate.recommend.statusLiveData.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
                    delegate.recommend.reset()
                    delegate.mapController.setFollowing(false)
                    delegate.mapController.moveTo(VehicleLatLng(poi.lat, poi.lon))
                    recommendPoiLiveData.value = poi
                }
            }
        }
    }

    override val interceptor: (suspend (id: String) -> Boolean)?
        get() = interceptorCallback
}
