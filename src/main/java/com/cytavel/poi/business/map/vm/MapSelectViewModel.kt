package com.cytavel.poi.business.map.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.action.MapAction
import com.cytavel.poi.business.map.event.MapEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.state.MapSelectState
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.remote.SearchHistoryRemoteRepo
import com.cytavel.poi.location.LocationHelper
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.launch

/**
 * 地图选点顶部逻辑vm
 */
class MapSelectViewModel(application: Application) :
    MVIAndroidViewModel<MapSelectState, MapAction, MapEvent>(
        application
    ) {
    companion object

    /**
     * 地图选址参数
     */
    val arg = HLPHPOIMapSelectArg()

    /**
     * 首次地图选址对象
     */
    var poiAddress: HLPHPOIAddress? = null
        /**
         * Readable from outside, but only this class can replace it.
         */
        private set

    /**
     * 是否是修改常用地址
     */
    var modifyCommonAddress = false

    /**
     * 是否自动返回
     */
    private var autoLoad = true

    /**
     * 保存历史地址
     * @param it HLPHPOIAddress
     */
    private fun saveHistoryDestination(it: HLPHPOIAddress) {
        // Launched in viewModelScope, so the save is cancelled if the view model is cleared first,
        // and the caller gets no result or error back.
        viewModelScope.launch {
            val historyAddressInfo =
                HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(it)

            SearchHistoryRemoteRepo.saveHistoryDestination(
                roleType = 0,
                addressType = arg.roleType,
                keywordAddress = historyAddressInfo,
                cityCodeStr = arg.businessType.toString()
            )
        }
    }

    /**
     * 按城市编码和城市名做地理编码，成功后把地图移动到该位置
     * @param address HLPHPOIAddress
     */
    private fun moveToCity(address: HLPHPOIAddress) {
        viewModelScope.launch {
            // A null city code or name is sent as an empty string instead of skipping the lookup.
            val result = LocationHelper.geoCodeSearch(
                getApplication<Application>(),
                address.cityCode ?: "",
                address.cityName ?: ""
            )
            // 仅在返回码为 10000 且带有坐标时移动地图
            if (result.errorInfo?.errorCode == 10000 && result.geoAddress?.latLonPoint != null) {
                val entity = POIEntity(
                    result.geoAddress?.latLonPoint?.latitude ?: 0.0,
                    result.geoAddress?.latLonPoint?.longitude ?: 0.0,
                    result.geoAddress?.latLonPoint?.longitude ?: 0.0,
                    result.geoAddress?.latLonPoint?.latitude ?: 0.0,
                    result.geoAddress?.formatAddress ?: "",
                    result.geoAddress?.formatAddress ?: "",
                    address.cityCode ?: "",
                    address.cityName ?: "",
                    result.geoAddress?.adCode ?: "",
                    result.geoAddress?.district ?: ""
                )
                // Any other outcome, including a failed lookup, emits nothing and leaves the map
                // where it is.
                submitSingleEvent(MapEvent.MapMoveToLocationEvent(entity))
            }
        }
    }
}
