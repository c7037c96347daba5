/*
 * Holds the state and logic for a map address-pick page, in the MVI style: handleAction turns each
 * MapAction into a new MapSelectState, a one-off MapEvent, or a background save. InitAction should
 * come first, because it stores the HLPHPOIMapSelectArg that every later branch reads; until then
 * the default argument (business 9, search type 2, role 0) applies. A picked address is kept in
 * poiAddress, shown below the map and sent as a map-move event. The search page is reopened from
 * that address. Moving the map and opening pages are left to whoever consumes the events.
 */
package com.cytavel.poi.business.map.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import android.graphics.drawable.Drawable
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.action.MapAction
import com.cytavel.poi.business.map.event.MapEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.state.BottomAddressInfoState
import com.cytavel.poi.business.map.state.MapSelectState
import com.cytavel.poi.business.map.state.NavigationState
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.remote.SearchHistoryRemoteRepo
import com.cytavel.poi.location.LocationHelper
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.launch

/**
 * 地图选点顶部逻辑vm
 */
class MapSelectViewModel(application: Application) :
    MVIAndroidViewModel<MapSelectState, MapAction, MapEvent>(
        application
    ) {
    companion object {
        private const val CURRENT_SELECTED_POSITION_TEXT = "当前选中位置"
    }

    /**
     * 地图选址参数
     */
    var arg = HLPHPOIMapSelectArg()
        /**
         * Replaced only by initSelect, so openPoiSearch and the history save see the defaults if
         * no InitAction has arrived yet.
         */
        private set

    /**
     * 首次地图选址对象
     */
    var poiAddress: HLPHPOIAddress? = null
        /**
         * Set on every selectAddress call, not just the first, so openPoiSearch starts from the
         * latest pick and falls back to arg.poiAddress only before any pick.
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
        // The save is launched and not awaited; its result is never checked, and the coroutine
        // ends with viewModelScope.
        viewModelScope.launch {
            val historyAddressInfo =
                HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(it)

            // Business type goes over as a string, for example 9 becomes "9".
            SearchHistoryRemoteRepo.saveHistoryDestination(
                0,
                arg.roleType,
                historyAddressInfo,
                arg.businessType.toString()
            )
        }
    }

    /**
     * 按城市编码和城市名做地理编码，成功后把地图移动到该位置
     * @param address HLPHPOIAddress
     */
    private fun moveToCity(address: HLPHPOIAddress) {
        // The geocode runs in viewModelScope; when it fails or returns no coordinates, no event is
        // sent and the map stays where it is.
        viewModelScope.launch {
            // A missing city code or name is sent as an empty string rather than skipping the
            // lookup.
            val result = LocationHelper.geocode(
                getApplication<Application>(),
                address.cityCode ?: "",
                address.cityName ?: ""
            )
            // 仅在返回码为 10000 且带有坐标时移动地图
            if (result?.errorInfo?.errorCode == 10000 && result.geoAddress?.latLonPoint != null) {
                // The argument order matches selectAddress: latitude, longitude, longitude,
                // latitude. formatAddress then fills both address texts, and the city comes from
                // the input address while the district data comes from the geocode result.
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
                // Only an event is sent; the UI state, including the displayed city, is not
                // touched here.
                sendSingleEvent(MapEvent.MapMoveToLocationEvent(entity))
            }
        }
    }
    /**
     * Used as the state before InitAction, and by selectAddress when no state value exists yet.
     */
    override fun initialUiState() = MapSelectState()

    override fun handleAction(action: MapAction) {
        when (action) {
            is MapAction.InitAction -> initSelect(action.arg)
            is MapAction.OpenPoiSearchAction -> openPoiSearch(action.selectCity)
            is MapAction.UpdateMapLocationAction -> selectAddress(action.poiAddress)
            is MapAction.CompleteSelectPoiAction -> {
                // only drop-off addresses (type 2) go to the history
                if (arg.searchAddressType == 2) saveHistoryDestination(action.poiAddress)
            }
        }
    }

    /**
     * The page's argument: the city and the search hint above the map, the confirm button's words
     * below it; a given address in another city than the located one moves the map to its city.
     */
    private fun initSelect(arg: HLPHPOIMapSelectArg) {
        // Stored first so that moveToCity and every later action read the new argument.
        this.arg = arg
        // Builds a whole new state rather than copying the current one, so a second InitAction
        // discards any address shown by selectAddress.
        setUiState(
            MapSelectState(
                NavigationState(
                    displayCityName = arg.poiAddress?.cityName ?: "",
                    poiAddressHint = HLPHPOIConstant.poiSearchHint(arg.searchAddressType, arg.isModifyCommonAddress)
                ),
                BottomAddressInfoState(
                    addressTipImage = getApplication<Application>().getDrawable(R.drawable.poi_icon_address_grey)?.apply {
                        // A Drawable from getDrawable has empty bounds until set; here it gets its
                        // minimum size, so a 24×24 icon gets (0, 0, 24, 24).
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    },
                    addressTip = CURRENT_SELECTED_POSITION_TEXT,
                    dragMapTip = dragChangeHint(arg.searchAddressType),
                    confirmButtonText = confirmLabel(arg.searchAddressType),
                    confirmButtonBackground = confirmBackground(arg.businessType)
                )
            )
        )
        // With no given address nothing moves. A given address whose city code differs from the
        // located one, including a null code against a known one, triggers a geocode of its city.
        arg.poiAddress?.let {
            if (it.cityCode != BundleManager.getInstance().cityCode) moveToCity(it)
        }
    }

    /** The search page for an address (or, selectCity, a city), opened from the map's current one. */
    private fun openPoiSearch(selectCity: Boolean) {
        // The three constructor values pass through unchanged, so the search page keeps the same
        // business, address type and role.
        val searchArg = HLPHPOISearchArg(arg.businessType, arg.searchAddressType, arg.roleType).apply {
            this.selectCity = selectCity
            poiAddress = this@MapSelectViewModel.poiAddress ?: arg.poiAddress
            startPoiAddress = arg.startPoiAddress
            dataSourceKey = arg.dataSourceKey
            customMapSelectActivity = arg.customMapSelectActivity
            ubtParams = arg.ubtParams
            // opened from the map, the search page offers neither the map nor the common addresses
            showMapSelect = false
            showCommonAddress = false
            isModifyCommonAddress = arg.isModifyCommonAddress
        }
        // Opening the page is left to the event's consumer; this only builds the argument.
        sendSingleEvent(MapEvent.OpenPoiSearchEvent(searchArg))
    }

    /** An address picked (on the search page): shown below the map to confirm, the map moved to it. */
    private fun selectAddress(address: HLPHPOIAddress) {
        // Kept before the state update so that a later openPoiSearch starts from this address.
        poiAddress = address
        // Falls back to a fresh initial state when no state has been set, so a pick before
        // InitAction still shows.
        val state = uiState.value ?: initialUiState()
        setUiState(
            state.copy(
                navigationState = state.navigationState.copy(displayCityName = address.cityName ?: ""),
                bottomAddressInfoState = state.bottomAddressInfoState.copy(
                    visible = true,
                    poiAddress = address.shortAddr ?: "",
                    confirmButtonEnable = true
                )
            )
        )
        // A missing or non-numeric coordinate, for example a latitude of "abc", returns after the
        // state update: the address shows below the map but the map does not move.
        val lat = address.latitude?.toDoubleOrNull() ?: return
        val lon = address.longitude?.toDoubleOrNull() ?: return
        // Unlike moveToCity, every field comes from the picked address, and poiId, poiType and
        // recommend are passed on too.
        sendSingleEvent(
            MapEvent.MapMoveToLocationEvent(
                POIEntity(
                    lat, lon, lon, lat, address.longAddr ?: "", address.shortAddr ?: "",
                    address.cityCode ?: "", address.cityName ?: "", address.adCode ?: "", address.adName ?: "",
                    address.poiId ?: "", address.poiType, address.recommend
                )
            )
        )
    }

    // Search address types: 1 pick-up, 2 drop-off, 3 home, 4 company, 8 favourite
    private fun confirmLabel(searchAddressType: Int) = when (searchAddressType) {
        1 -> "确认上车点"
        2 -> "确认下车点"
        3 -> "确认家地址"
        4 -> "确认公司地址"
        8 -> "确认收藏地址"
        else -> "确认地址"
    }

    /**
     * Uses the same type keys as confirmLabel, so both whens need a new branch when a type is
     * added; an unknown type such as 5 gets the generic text in both.
     */
    private fun dragChangeHint(searchAddressType: Int) = when (searchAddressType) {
        1 -> "拖动地图可以更换上车点"
        2 -> "拖动地图可以更换下车点"
        3 -> "拖动地图可以更换家地址"
        4 -> "拖动地图可以更换公司地址"
        8 -> "拖动地图可以更换收藏地址"
        else -> "拖动地图可以更换地址"
    }

    /** Business types 9, 11, 12 and 13 share one button, 1 has its own, the others the default. */
    private fun confirmBackground(businessType: Int): Drawable? = getApplication<Application>().getDrawable(
        when (businessType) {
            1 -> R.drawable.poi_selector_r_12_enable_gradient_h_0099ff_00d8fe_disable_bcc4cc
            9, 11, 12, 13 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            else -> R.drawable.poi_selector_r_12_enable_0088ff_disable_bcc4cc
        }
    )
}
