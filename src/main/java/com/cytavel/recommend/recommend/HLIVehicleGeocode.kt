package com.cytavel.recommend.recommend

import androidx.lifecycle.MutableLiveData
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi

/**
 * The recommended pick-up spot of a vehicle map (VehicleMapFragment's hlGeocode): where the map's
 * centre stops, the spot recommended there, and its status as it is looked up.
 */
interface HLIVehicleGeocode {

    /**
     * Starts recommending around the point (the device's location when null) and hands the status
     * and spot holders, status first.
     */
    suspend fun bindRecommendSpot(latLng: IRecommendLatLng?): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<IRecommendPoi>>

    /** Recommends again wherever the map stops. */
    fun startRecommend()

    /** Keeps the spot where it is while the map moves. */
    fun stopRecommend()

    /** Drops the recommended spots drawn on the map. */
    fun clearRecommend()

    /** Takes a spot picked elsewhere as the current one. */
    fun setRecommendPoi(poi: IRecommendPoi)

    fun getSpotStatusLiveData(): MutableLiveData<RecommendSpotStatus>

    fun getRecommendPoiLiveData(): MutableLiveData<IRecommendPoi>

    fun destroy()

    enum class RecommendSpotStatus {
        STATUS_IDLE,
        STATUS_LOCATION_LOADING,
        STATUS_LOCATION_LOAD_FAIL,

        STATUS_MAP_MOVING,
        STATUS_MAP_MOVED,
        STATUS_MAP_RELOCATE,
        STATUS_MAP_MOVE_POI,

        STATUS_RECOMMEND_LOADING,
        STATUS_RECOMMEND_LOAD_SUCCESS,
        STATUS_RECOMMEND_LOAD_FAIL,
        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,

        STATUS_RECOMMEND_REQUEST_SUCCESS,
        STATUS_RECOMMEND_REQUEST_FAIL,

        STATUS_RECOMMEND_GET_SUCCESS,
        STATUS_RECOMMEND_GET_FAIL
    }
}
