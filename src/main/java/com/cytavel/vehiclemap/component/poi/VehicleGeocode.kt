package com.cytavel.vehiclemap.component.poi

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The vehicle map's address and recommended spot on AMap's pick-up-spot SDK: where the map stops
 * (after the move delay), the SDK's spots around the centre are drawn and the nearest becomes the
 * map's POI; with no spot, the centre's own address (the LBS reverse geocode) is the POI.
 */
class VehicleGeocode(
    private val context: Context,
    private val mapController: VehicleMapController
) : IVehicleGeocode, AMap.OnCameraChangeListener, RecommendSpotManager.AttachRecommendSpotCallback {

    override val recommendSpotStatus = MutableLiveData<RecommendSpotStatus>()
    override val recommendPoi = MutableLiveData<VehiclePoi>()
    override val loadingState = MutableLiveData<Boolean>()
    override val areaInfoList = MutableLiveData<List<AreaInfo>>()
    override val selectedArea = MutableLiveData<AreaInfo>()
    override var isAutoRecommend = true
    override var recommendSpotOptions = RecommendSpotOptions()

    private val scope = MainScope()
    private var spotManager: RecommendSpotManager? = null
    private var keyword = ""
    private var moveDelay = 0L
    private var moving = false
    private var pending: Job? = null

    init {
        mapController.map.addOnCameraChangeListener(this)
    }

    override suspend fun fetchVehiclePoi(latLng: VehicleLatLng): VehiclePoi {
        val address = HelloMapRouter.reGeoCode(context, HLReGeoCodeQuery().apply {
            point = HLLatLonPoint(latLng.lat, latLng.lng)
        })?.reGeoAddress
        val near = address?.pois?.firstOrNull()
        return VehiclePoi(
            mapLat = latLng.lat, mapLon = latLng.lng, lat = latLng.lat, lon = latLng.lng,
            longAddr = address?.formatAddress ?: "", shortAddr = near?.name ?: address?.formatAddress ?: "",
            cityCode = address?.cityCode ?: "", cityName = address?.cityName ?: "",
            adCode = address?.adCode ?: "", adName = address?.district ?: "", poiId = near?.poiID ?: "",
            originalShortAddr = near?.name ?: ""
        )
    }

    override fun setSearchKeyword(keyWord: String) {
        keyword = keyWord
        spotManager?.setKeyword(keyWord)
    }

    /** Asks now, at the map's centre: for the recommended spots, or for the centre's address. */
    override fun setPoiCallback(callback: PoiCallback) {
        val center = mapController.getCenter() ?: return
        if (callback.fetchRecommend) {
            recommendAt(center)
        } else if (callback.fetchPoi) {
            pending?.cancel()
            pending = scope.launch { recommendPoi.value = fetchVehiclePoi(center) }
        }
    }

    override fun setMoveDelay(delay: Long) {
        moveDelay = delay
    }

    override fun initRecommendSpot(latLng: VehicleLatLng?): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<VehiclePoi>> {
        startRecommend()
        recommendSpotStatus.value = RecommendSpotStatus.STATUS_LOCATION_LOADING
        val at = latLng ?: mapController.getLocation()?.let { VehicleLatLng(it.latitude, it.longitude) }
        if (at == null) {
            recommendSpotStatus.value = RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL
        } else {
            mapController.moveTo(at, false)
            recommendAt(at)
        }
        return recommendSpotStatus to recommendPoi
    }

    override fun startRecommend() {
        if (spotManager != null) return
        spotManager = RecommendSpotManager(context, mapController.map, recommendSpotOptions).apply {
            setKeyword(keyword)
            setAttachRecommendSpotCallback(this@VehicleGeocode)
        }
    }

    override fun clearRecommend() {
        pending?.cancel()
        spotManager?.destroy()
        spotManager = null
    }

    override fun zoomToRecommend() {
        val poi = recommendPoi.value ?: return
        recommendSpotStatus.value = RecommendSpotStatus.STATUS_ZOOMING
        mapController.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(poi.lat, poi.lon), ZOOM_TO_SPOT))
        recommendSpotStatus.value = RecommendSpotStatus.STATUS_ZOOMED
    }

    override fun onMapMoved() {
        moving = false
        recommendSpotStatus.value = RecommendSpotStatus.STATUS_MAP_MOVED
    }

    override fun isMapMoving() = moving

    override fun onCameraChange(position: CameraPosition?) {
        if (!moving) {
            moving = true
            pending?.cancel()
            spotManager?.onCameraChange(position)
            recommendSpotStatus.value = RecommendSpotStatus.STATUS_MAP_MOVING
        }
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        onMapMoved()
        val target = position?.target ?: return
        if (isAutoRecommend) recommendAt(VehicleLatLng(target.latitude, target.longitude))
    }

    private fun recommendAt(at: VehicleLatLng) {
        val manager = spotManager ?: return
        pending?.cancel()
        pending = scope.launch {
            delay(moveDelay)
            loadingState.value = true
            recommendSpotStatus.value = RecommendSpotStatus.STATUS_RECOMMEND_LOADING
            manager.onCameraChangeFinish(CameraPosition.fromLatLngZoom(LatLng(at.lat, at.lng), mapController.map.cameraPosition?.zoom ?: ZOOM_TO_SPOT))
        }
    }

    override fun onQueried(spotInfo: List<RecommendSpotInfo>?, hasSpot: Boolean) {
        val nearest = spotInfo?.firstOrNull()
        loadingState.value = false
        if (nearest == null) {
            recommendSpotStatus.value = RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
            val center = mapController.getCenter() ?: return
            pending = scope.launch { recommendPoi.value = fetchVehiclePoi(center) }
            return
        }
        recommendSpotStatus.value = RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS
        recommendPoi.value = VehiclePoi(
            mapLat = nearest.location.latitude, mapLon = nearest.location.longitude,
            lat = nearest.location.latitude, lon = nearest.location.longitude,
            shortAddr = nearest.title ?: "", originalShortAddr = nearest.title ?: "", recommend = true
        )
    }

    override fun onFail() {
        if (loadingState.value == true) onQueried(null, false)
    }

    fun destroy() {
        clearRecommend()
        mapController.map.removeOnCameraChangeListener(this)
        scope.cancel()
    }

    companion object {
        private const val ZOOM_TO_SPOT = 18f
    }
}
