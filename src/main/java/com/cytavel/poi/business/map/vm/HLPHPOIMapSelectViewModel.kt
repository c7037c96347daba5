/*
 * Drives a map-based address picker. Actions from the view arrive through onAction and update an
 * immutable MapSelectUiState by copying it, while one-off effects such as hints, POI selection and
 * search navigation go out as single events. updateSelectArg stores the selection argument that
 * hint texts, pin drawables and history saving later read, and it may geocode the argument's city
 * to move the map. A private locating flag works with mapSelectEnabled to decide whether drag
 * hints and POI hint updates appear: sendPoiSelected and showLocating set the flag, and
 * onMapSelected clears it. Map selections become an HLPHPOIAddress kept in selectedAddress.
 */
package com.cytavel.poi.business.map.vm

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.viewModelScope
import com.cytavel.magiccube.utils.NumberUtils
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UiAction
import com.cytavel.poi.location.PoiLocationHelper
import com.cytavel.poi.business.map.mvi.action.MapSelectAction
import com.cytavel.poi.business.map.mvi.event.MapSelectEvent
import com.cytavel.poi.business.map.mvi.state.MapHintState
import com.cytavel.poi.business.map.mvi.state.MapSelectUiState
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.data.business.search.repository.HistoryAddressRepository
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.rentcar.R
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class HLPHPOIMapSelectViewModel(application: Application) : MVIAndroidViewModel(application) {

    /**
     * sendPoiSelected and showLocating (through startLocating) set this flag, and onMapSelected
     * clears it; nothing else changes it.
     */
    private var locating = false

    private val isLocating get() = locating
    /**
     * locating is private to this class. While a locate runs this is false and showDragHint sends
     * nothing; onMapSelected clears locating once the located position arrives.
     */
    private val shouldShowHint: Boolean get() = mapSelectEnabled && !isLocating

    override fun initialUiState(): MapSelectUiState = MapSelectUiState()
    /**
     * Every incoming action is cast here, so a UiAction that is not a MapSelectAction throws
     * ClassCastException.
     */
    override fun onAction(uiAction: UiAction) = handleAction(uiAction as MapSelectAction)

    /**
     * Only onMapSelected fills this, and openPoiSearch copies it into the search argument; it
     * stays null until the first map selection.
     */
    var selectedAddress: HLPHPOIAddress? = null
    var locationInitialized = false
    var selectArg = HLPHPOIMapSelectArg()
    /**
     * When false, shouldShowHint is false, so selectPoi and showDragHint do nothing.
     */
    var mapSelectEnabled = true

    /**
     * CompleteSelect and SaveHistory both end in saveHistory, so each stores the address under the
     * same drop-off-only rule.
     */
    protected fun handleAction(action: MapSelectAction) = when (action) {
        is MapSelectAction.UpdateSelectArg -> updateSelectArg(action.arg)
        is MapSelectAction.Locate -> showLocating()
        is MapSelectAction.UpdateSelectedAddress -> onMapSelected(action.entity)
        is MapSelectAction.SaveHistory -> saveHistory(action.address)
        is MapSelectAction.SendPoiSelected -> sendPoiSelected(action.address)
        is MapSelectAction.CompleteSelect -> saveHistory(action.address)
    }

    /**
     * Returns silently when hints are suppressed or no state exists yet. A supplied hint is used
     * as it is, except that a missing pin drawable is filled in on that same object. Without a
     * hint, the current hint is copied with the centre pin shown, the POI's short address as
     * subtitle and locating turned off.
     */
    fun selectPoi(poiEntity: POIEntity, hint: MapHintState?) {
        if (!shouldShowHint) return
        val currentState = uiState.value as MapSelectUiState? ?: return
        if (hint != null && hint.pinDrawable == null) hint.pinDrawable = getPinDrawable()
        val newHint = hint ?: currentState.hint.copy(
            showCenterPin = true,
            subtitle = poiEntity.shortAddr,
            locating = false
        )

        setUiState(currentState.copy(hint = newHint))
    }

    /**
     * Converts the chosen map entity into an address, records it, resets the bottom bar to the
     * shortened city name with an empty subtitle, and then offers the drag hint.
     */
    private fun onMapSelected(entity: POIEntity) {
        val poiAddress = HLPHPOIAddress().apply {
            adCode = entity.adCode
            adName = entity.adName
            cityCode = entity.cityCode
            cityName = entity.cityName
            shortAddr = entity.shortAddr
            longAddr = entity.longAddr
            longitude = entity.lon.toString()
            latitude = entity.lat.toString()
            poiId = entity.poiId
            poiType = entity.poiType
            recommend = entity.recommend
            // Recommended points get address type 3, and all others get 2.
            addrType = if (entity.recommend) 3 else 2
        }
        selectedAddress = poiAddress

        val currentState = uiState.value as MapSelectUiState?
        if (currentState != null) {
            setUiState(
                currentState.copy(
                    bottomBar = currentState.bottomBar.copy(
                        title = entity.cityName.ellipsize(),
                        subtitle = "",
                    )
                )
            )
        }
        showDragHint()
        // Clearing the flag here ends the hint suppression that showLocating or sendPoiSelected
        // started.
        locating = false
    }

    private fun sendPoiSelected(poiAddress: HLPHPOIAddress) {
        val lon = poiAddress.longitude
        val lat = poiAddress.latitude
        // Both coordinate strings must be non-null and pass NumberUtils.isNumeric; otherwise no
        // event is sent and locating stays unchanged.
        if (lon == null || !NumberUtils.isNumeric(lon) || lat == null || !NumberUtils.isNumeric(lat)) return
        // Hints stay suppressed from here until onMapSelected clears the flag.
        startLocating()
        // The same parsed values fill both the plain and the gcj coordinate pairs, and null text
        // fields become empty strings.
        val poiEntity = POIEntity(
            lat = poiAddress.latitude?.toDoubleOrNull() ?: .0,
            lon = poiAddress.longitude?.toDoubleOrNull() ?: .0,
            gcjLng = poiAddress.longitude?.toDoubleOrNull() ?: .0,
            gcjLat = poiAddress.latitude?.toDoubleOrNull() ?: .0,
            longAddr = poiAddress.longAddr ?: "",
            shortAddr = poiAddress.shortAddr ?: "",
            cityCode = poiAddress.cityCode ?: "",
            cityName = poiAddress.cityName ?: "",
            adCode = poiAddress.adCode ?: "",
            adName = poiAddress.adName ?: "",
            poiId = poiAddress.poiId ?: "",
            poiType = poiAddress.poiType ?: "",
            recommend = poiAddress.recommend
        )
        sendSingleEvent(MapSelectEvent.PoiSelected(poiEntity))
    }

    private fun saveHistory(historyAddress: HLPHPOIAddress) {
        // Only drop-off addresses (type 2) are saved to history
        if (selectArg.searchAddressType != 2) return
        // The save runs in GlobalScope, so clearing this view model does not cancel it, and
        // selectArg is read when the coroutine runs.
        GlobalScope.launch {
            val historyAddressInfo =
                HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(historyAddress)
            // History is saved with result 0 and the business type as text; for example,
            // businessType 9 gives orderType "9".
            HistoryAddressRepository.save(
                result = 0,
                roleType = selectArg.roleType,
                address = historyAddressInfo,
                orderType = selectArg.businessType.toString()
            )
        }
    }

    private fun showLocating() {
        // Setting locating first makes shouldShowHint false before the hint state and the locating
        // text event go out.
        startLocating()
        val currentState = uiState.value as MapSelectUiState?
        if (currentState != null) {
            setUiState(currentState.copy(hint = currentState.hint.copy(locating = true)))
        }
        sendSingleEvent(MapSelectEvent.ShowHint(locatingPositionText, null))
    }

    private fun showDragHint() {
        if (shouldShowHint.not()) return
        // For example, searchAddressType 1 sends the pickup drag hint, and unknown types get the
        // generic address hint.
        sendSingleEvent(MapSelectEvent.ShowHint(getDragSelectHint(selectArg.searchAddressType), null))
    }

    private fun startLocating() {
        locating = true
    }

    private fun updateSelectArg(arg: HLPHPOIMapSelectArg) {
        // selectArg must be stored first, because getPinDrawable and the text lookups below read
        // it. After that, the bottom bar gets the loading city text and the search hint, and the
        // hint panel gets the grey icon, title, drag-change hint, confirm label and pin. Finally,
        // the map may be moved to the argument's city.
        selectArg = arg
        val searchAddressHint = HLPHPOIConstant.poiSearchHint(arg.searchAddressType, arg.isModifyCommonAddress)
        val iconDrawable = getApplication<Application>().getDrawable(R.drawable.poi_icon_address_grey)?.apply {
            // Bounds are set to the drawable's minimum size because a Drawable has no bounds to
            // draw into until they are set.
            setBounds(0, 0, minimumWidth, minimumHeight)
        }

        val currentState = uiState.value as MapSelectUiState?
        if (currentState != null) {
            setUiState(
                currentState.copy(
                    bottomBar = currentState.bottomBar.copy(
                        subtitle = loadingCityInfoText,
                        hint = searchAddressHint
                    ),
                    hint = currentState.hint.copy(
                        icon = iconDrawable,
                        title = currentSelectedPositionText,
                        dragHint = getDragChangeHint(arg.searchAddressType),
                        confirmLabel = getConfirmLabel(arg.searchAddressType),
                        pinDrawable = getPinDrawable()
                    )
                )
            )
        }

        initMapLocationIfNeeded(arg.poiAddress)
    }

    private fun getPinDrawable(): Drawable? {
        // The pin selector follows selectArg.businessType: 1 has its own, 9, 11, 12 and 13 share
        // one, and every other type uses the default. The result is nullable.
        val businessType = selectArg.businessType
        val drawableId = when (businessType) {
            1 -> R.drawable.poi_selector_r_12_enable_gradient_h_0099ff_00d8fe_disable_bcc4cc
            9 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            11 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            12 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            13 -> R.drawable.poi_selector_r_12_enable_gradient_h_00c2cc_00d989_disable_bcc4cc
            else -> R.drawable.poi_selector_r_12_enable_0088ff_disable_bcc4cc
        }
        return getApplication<Application>().getDrawable(drawableId)
    }

    // Search address types: 1 pickup, 2 drop-off, 3 home, 4 company, 8 favorite
    private fun getConfirmLabel(searchAddressType: Int): String {
        // Any type outside 1, 2, 3, 4 and 8 falls back to the generic confirm label.
        return when (searchAddressType) {
            1 -> confirmPickupLabel
            2 -> confirmDropoffLabel
            3 -> confirmHomeLabel
            4 -> confirmCompanyLabel
            8 -> confirmFavoriteLabel
            else -> confirmAddressLabel
        }
    }

    private fun getDragSelectHint(searchAddressType: Int): String {
        // Uses the same type mapping as getConfirmLabel, with the generic select hint for other
        // types; showDragHint sends the result as an event.
        return when (searchAddressType) {
            1 -> dragSelectPickupHint
            2 -> dragSelectDropoffHint
            3 -> dragSelectHomeHint
            4 -> dragSelectCompanyHint
            8 -> dragSelectFavoriteHint
            else -> dragSelectAddressHint
        }
    }

    private fun getDragChangeHint(searchAddressType: Int): String {
        // Uses the same type mapping again, with the change-hint texts that updateSelectArg puts
        // into the hint state.
        return when (searchAddressType) {
            1 -> dragChangePickupHint
            2 -> dragChangeDropoffHint
            3 -> dragChangeHomeHint
            4 -> dragChangeCompanyHint
            8 -> dragChangeFavoriteHint
            else -> dragChangeAddressHint
        }
    }

    /**
     * Builds a search argument from selectArg and the current selection. isDragMarker sets
     * isSelectCity, and map selection and common addresses are turned off for the search.
     */
    private fun openPoiSearch(isDragMarker: Boolean) {
        val args = HLPHPOISearchArg(
            selectArg.businessType,
            selectArg.searchAddressType,
            selectArg.roleType,
        ).apply {
            isSelectCity = isDragMarker
            poiAddress = selectedAddress
            startPoiAddress = selectArg.startPoiAddress
            dataSourceKey = selectArg.dataSourceKey
            customMapSelectActivity = selectArg.customMapSelectActivity
            ubtParams = selectArg.ubtParams
            isShowMapSelect = false
            isShowCommonAddress = false
            isModifyCommonAddress = selectArg.isModifyCommonAddress
        }
        sendSingleEvent(MapSelectEvent.OpenPoiSearch(args))
    }

    private fun initMapLocationIfNeeded(poiAddress: HLPHPOIAddress?) {
        // Continues only for a non-null address whose city code differs from BundleManager's
        // current city code; otherwise the map is left as it is.
        if (locationInitialized || poiAddress == null) return
        if (poiAddress.cityCode == BundleManager.getInstance().cityCode) return
        viewModelScope.launch {
            val geoResult = PoiLocationHelper.geocode(
                getApplication<Application>(), poiAddress.cityCode ?: "", poiAddress.cityName ?: ""
            )
            // Any error code other than successErrorCode, or a missing point, ends the coroutine
            // with no event.
            if (geoResult.errorInfo?.errorCode != successErrorCode) return@launch
            if (geoResult.geoAddress?.latLonPoint == null) return@launch

            // Both address fields take the geocoder's formatted address, while city code and name
            // come from the argument's address.
            val entity = POIEntity(
                lat = geoResult.geoAddress?.latLonPoint?.latitude ?: 0.0,
                lon = geoResult.geoAddress?.latLonPoint?.longitude ?: 0.0,
                gcjLng = geoResult.geoAddress?.latLonPoint?.longitude ?: .0,
                gcjLat = geoResult.geoAddress?.latLonPoint?.latitude ?: .0,
                shortAddr = geoResult.geoAddress?.formatAddress ?: "",
                longAddr = geoResult.geoAddress?.formatAddress ?: "",
                cityCode = poiAddress.cityCode ?: "",
                cityName = poiAddress.cityName ?: "",
                adCode = geoResult.geoAddress?.adCode ?: "",
                adName = geoResult.geoAddress?.district ?: ""
            )
            sendSingleEvent(MapSelectEvent.PoiSelected(entity))
        }
    }

    /**
     * With maxTruncatedLength 5, "ABCDE" stays as it is, "ABCDEFGH" becomes "ABCD..." (the first
     * four characters plus dots), and null or empty gives "".
     */
    private fun String?.ellipsize(): String {
        if (this.isNullOrEmpty()) return ""
        if (this.length <= maxTruncatedLength) return this
        return replaceRange(4, length, "...")
    }

    companion object {
        /**
         * A geocode result must carry this error code before initMapLocationIfNeeded uses it.
         */
        private const val successErrorCode = 10000

        private const val dragSelectAddressHint = "拖动地图选择地址"
        private const val dragSelectPickupHint = "拖动地图选择上车点"
        private const val dragSelectDropoffHint = "拖动地图选择下车点"
        private const val dragSelectHomeHint = "拖动地图选择家地址"
        private const val dragSelectCompanyHint = "拖动地图选择公司地址"
        private const val dragSelectFavoriteHint = "拖动地图选择收藏地址"

        private const val dragChangeAddressHint = "拖动地图可以更换地址"
        private const val dragChangePickupHint = "拖动地图可以更换上车点"
        private const val dragChangeDropoffHint = "拖动地图可以更换下车点"
        private const val dragChangeHomeHint = "拖动地图可以更换家地址"
        private const val dragChangeCompanyHint = "拖动地图可以更换公司地址"
        private const val dragChangeFavoriteHint = "拖动地图可以更换收藏地址"

        private const val confirmAddressLabel = "确认地址"
        private const val confirmPickupLabel = "确认上车点"
        private const val confirmDropoffLabel = "确认下车点"
        private const val confirmHomeLabel = "确认家地址"
        private const val confirmCompanyLabel = "确认公司地址"
        private const val confirmFavoriteLabel = "确认收藏地址"

        private const val loadingCityInfoText = "正在获取城市信息"
        private const val locatingPositionText = "正在获取位置..."
        private const val currentSelectedPositionText = "当前选中位置"

        private const val maxTruncatedLength = 5
    }
}
