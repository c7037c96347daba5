/*
 * Declares how the vehicle's location is turned into a VehiclePoi and how pickup-spot
 * recommendation runs on the base map. Callers suspend on fetchVehiclePoi for a single lookup.
 * Recommendation progress, the recommended POI, loading flags and operating areas are published as
 * MutableLiveData properties for observers. Map movement is reported through onMapMoved and
 * isMapMoving, and setMoveDelay sets how long after a move a search starts.
 */
package com.cytavel.vehiclemap.component.poi

import androidx.lifecycle.MutableLiveData
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.recommend.follow.controller.ForceAutoMoveController
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 车辆当前地址解析类
 *
 */
interface IVehicleGeocode : ForceAutoMoveController {
    /**
     * 获取定位点地址信息
     * @param latLng 原始Drive坐标系
     * @return poi对象
     */
    suspend fun fetchVehiclePoi(latLng: VehicleLatLng): VehiclePoi

    /**
     * 设置搜索的关键词
     */
    fun setSearchKeyword(keyWord: String)

    /**
     * 主动触发poi请求
     */
    fun setPoiCallback(callback: PoiCallback)

    /**
     * 是否开启静默搜索功能：底图地址变更后，无需进行高德搜索
     */
    var isAutoRecommend: Boolean


    /**
     * 设置底图移动后发起搜索的延迟
     * @param delay 移动后 delay 毫秒后发起
     */
    fun setMoveDelay(delay: Long)

    /**
     * Returns the status and POI LiveData as one pair so a caller can observe both; latLng is
     * optional and defaults to null.
     */
    fun initRecommendSpot(latLng: VehicleLatLng? = null): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<VehiclePoi>>

    fun startRecommend()

    fun clearRecommend()

    fun zoomToRecommend()

    val recommendSpotStatus: MutableLiveData<RecommendSpotStatus>

    val recommendPoi: MutableLiveData<VehiclePoi>

    var recommendSpotOptions: RecommendSpotOptions

    /**
     * 底图移动后，触发重置判断
     */
    fun onMapMoved()

    fun isMapMoving(): Boolean

    val loadingState: MutableLiveData<Boolean>
    /**
     * 设置运营区域列表
     */
    val areaInfoList: MutableLiveData<List<AreaInfo>>

    /**
     * 当前选中的运营区域
     */
    val selectedArea: MutableLiveData<AreaInfo>

    /**
     * Phases of the recommend flow, grouped as location loading, map movement, recommend loading
     * and requesting, and zooming, plus a separate failure for missing permission.
     */
    enum class RecommendSpotStatus {
        STATUS_IDLE,
        STATUS_LOCATION_LOADING,
        STATUS_LOCATION_LOAD_FAIL,

        STATUS_MAP_MOVING,
        STATUS_MAP_MOVED,

        STATUS_RECOMMEND_LOADING,
        STATUS_RECOMMEND_LOAD_SUCCESS,
        STATUS_RECOMMEND_LOAD_FAIL,

        STATUS_ZOOMING,
        STATUS_ZOOMED,

        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,

        STATUS_RECOMMEND_REQUEST_SUCCESS,
        STATUS_RECOMMEND_REQUEST_FAIL,

        STATUS_MAP_RELOCATE,

        STATUS_MAP_MOVE_POI
    }
}
