package com.cytavel.recommend.recommend

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The recommended pick-up spot of a vehicle map: where the map's centre stops, the LBS service's
 * smart recommended stops around it (HelloMapRouter.smartRecommendPoint) are drawn as markers and
 * the nearest becomes the map's spot. No stop around, or no position to ask about: the spot is
 * none (a failed load).
 */
class HLVehicleGeocode(
    private val context: Context,
    private val mapController: VehicleMapController
) : HLIVehicleGeocode, AMap.OnCameraChangeListener {

    private val statusLiveData = MutableLiveData<RecommendSpotStatus>()
    private val poiLiveData = MutableLiveData<IRecommendPoi>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val markers = ArrayList<Marker>()
    private var request: Job? = null
    private var bound = false
    private var recommending = true

    /** A spot picked elsewhere: the map's next stop there keeps it instead of recommending. */
    private var pickedPoi: IRecommendPoi? = null

    init {
        mapController.map.addOnCameraChangeListener(this)
    }

    override suspend fun bindRecommendSpot(latLng: IRecommendLatLng?): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<IRecommendPoi>> {
        bound = true
        val at = latLng?.let { it.lat to it.lng } ?: mapController.getLocation()?.let { it.latitude to it.longitude }
        if (at == null) {
            statusLiveData.value = RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL
            poiLiveData.value = null
        } else {
            recommendAt(at.first, at.second)
        }
        return statusLiveData to poiLiveData
    }

    override fun startRecommend() {
        recommending = true
    }

    override fun stopRecommend() {
        recommending = false
    }

    override fun clearRecommend() {
        request?.cancel()
        markers.forEach { it.remove() }
        markers.clear()
    }

    override fun setRecommendPoi(poi: IRecommendPoi) {
        pickedPoi = poi
        clearRecommend()
    }

    override fun getSpotStatusLiveData() = statusLiveData

    override fun getRecommendPoiLiveData() = poiLiveData

    override fun destroy() {
        clearRecommend()
        mapController.map.removeOnCameraChangeListener(this)
        scope.cancel()
    }

    override fun onCameraChange(position: CameraPosition?) {
        if (bound && recommending) statusLiveData.value = RecommendSpotStatus.STATUS_MAP_MOVING
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        val target = position?.target ?: return
        val picked = pickedPoi
        if (picked != null && picked.lat == target.latitude && picked.lon == target.longitude) {
            pickedPoi = null
            return
        }
        if (bound && recommending) recommendAt(target.latitude, target.longitude)
    }

    private fun recommendAt(lat: Double, lng: Double) {
        clearRecommend()
        statusLiveData.value = RecommendSpotStatus.STATUS_RECOMMEND_LOADING
        request = scope.launch {
            val query = HLSmartRecommendPointQuery().apply {
                point = HLLatLonPoint(lat, lng)
                userLocation = mapController.getLocation()?.let { HLLatLonPoint(it.latitude, it.longitude) }
            }
            val result = HelloMapRouter.smartRecommendPoint(context, query)
            val stops = if (result.errorInfo?.errorCode == 0) result.recommendPoints else emptyList()
            stops.forEach { stop ->
                mapController.map.addMarker(MarkerOptions().position(LatLng(stop.lat, stop.lon)).title(stop.name))
                    ?.let { markers.add(it) }
            }
            val nearest = stops.minByOrNull { it.distance }
            statusLiveData.value = if (nearest == null) RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
            else RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
            poiLiveData.value = nearest?.let {
                VehiclePoi(
                    mapLat = it.lat, mapLon = it.lon, lon = it.lon, lat = it.lat, longAddr = it.address,
                    shortAddr = it.name, cityCode = it.cityCode, cityName = it.cityName, adCode = it.adCode,
                    poiId = it.id, recommend = true, originalShortAddr = it.name
                )
            }
        }
    }
}
