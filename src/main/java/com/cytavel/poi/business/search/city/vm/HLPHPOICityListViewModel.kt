/*
 * A view model for a city picker. UI actions reach handleAction, which can load a city list from
 * CityListRepository, filter the loaded open cities by keyword on the device, save a picked city
 * as history, or follow location permission and location results. A successful response becomes
 * one flat list: a current-city row first, then optional history and hot-city groups, then the
 * open cities. A map from list positions to uppercase initials drives the letter bar.
 * cityListResult keeps the last successful response for keyword filtering, selectedCity lets Retry
 * repeat the same request, and location updates rewrite only the first row.
 */
package com.cytavel.poi.business.search.city.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.replace
import com.cytavel.poi.business.search.city.mvi.action.CityListAction
import com.cytavel.poi.business.search.city.mvi.event.CityListEvent
import com.cytavel.poi.business.search.city.mvi.state.CityErrorState
import com.cytavel.poi.business.search.city.mvi.state.CityListContent
import com.cytavel.poi.business.search.city.mvi.state.CityListState
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repository.CityListRepository
import com.cytavel.poi.data.business.search.repository.HistoryAddressRepository
import com.cytavel.poi.helper.PoiLocationHelper
import kotlinx.coroutines.launch
import java.util.Locale

class HLPHPOICityListViewModel(application: Application) :
    MVIAndroidViewModel<CityListState, CityListAction, CityListEvent>(application) {

    /**
     * Set on every Search action, whichever branch runs. Retry and the open-city exposure tracking
     * both read it.
     */
    var selectedCity: HLPHPOIBaseCity? = null

    /**
     * Last keyword from a Search action. It is written here and not read inside this class.
     */
    var cityKeyword: String? = null

    /**
     * Last successful response. Until one arrives, keyword filtering finds no cities and shows the
     * unopened-city state.
     */
    private var cityListResult: HLPHPOICityListResult? = null

    /**
     * Starts as a default instance and is replaced by UpdateSearchArg. It supplies the business,
     * address and role types and the tracking params.
     */
    private var searchArg: HLPHPOISearchArg = HLPHPOISearchArg()

    override fun initialUiState(): CityListState {
        return CityListState()
    }

    override fun handleAction(action: CityListAction) {
        when (action) {
            is CityListAction.UpdateSearchArg -> searchArg = action.searchArg
            is CityListAction.Search -> searchCities(action.city, action.keyword)
            is CityListAction.SelectCity -> handleSelectCity(action.city)
            is CityListAction.LocationPermissionResult -> {
                val granted = action.granted
                handleLocationPermission(granted)
            }
            is CityListAction.SelectLetter -> selectCityByIndex(action.index)
            is CityListAction.Retry -> retryRequest()
        }
    }

    /**
     * The argument is a position in the letter bar, and the map's keys are list positions in
     * insertion order. So the i-th key is where the i-th letter group starts: with {5:"A", 9:"B"},
     * i = 1 scrolls to position 9. With no content or an index out of range, nothing is sent.
     */
    private fun selectCityByIndex(i: Int) {
        uiState.value?.content?.letterIndexMap?.keys
            ?.elementAtOrNull(i)?.let { realIndex ->
                sendSingleEvent(CityListEvent.ScrollToPosition(realIndex))
            }
    }

    /**
     * Both fields are stored before branching, so a later Retry reloads the full list for this
     * city even after a keyword search.
     */
    private fun searchCities(city: HLPHPOIBaseCity?, cityKeyword: String?) {
        this.selectedCity = city
        this.cityKeyword = cityKeyword

        // 关键字为空，请求城市列表，处理UI。
        if (cityKeyword.isNullOrEmpty()) {
            requestCityList(city)
        }// 本地匹配已开通城市，处理UI。
        else {
            // listType 1 marks keyword matches, and 0 marks the full grouped list built in
            // applyCityListResult. Matches get no letter index.
            val citys = filterCitiesByKeyword(cityKeyword)
            if (citys.isEmpty()) showUnopenedCity()
            else setUiState(
                CityListState(
                    CityListContent(
                        list = citys,
                        listType = 1
                    )
                )
            )
        }
    }

    private fun requestCityList(city: HLPHPOIBaseCity?) {
        // Each call launches its own request, and each finished request replaces the whole state.
        // If two overlap, the one that finishes last wins.
        viewModelScope.launch {
            val request = HLPHPOICityListRequest(
                searchArg.businessType,
                city?.cityCode,
                searchArg.searchAddressType.toString(),
                searchArg.roleType.toString()
            )
            val response = CityListRepository.requestCityList(request)
            if (response.isSuccess) {
                // A success with no data goes to showEmptyState, and a failure goes to
                // showErrorState. Both currently build the same error state.
                if (response.data != null) {
                    applyCityListResult(response.data!!)
                } else {
                    showEmptyState()
                }
            } else {
                showErrorState()
            }
        }
    }

    private fun applyCityListResult(result: HLPHPOICityListResult) {
        cityListResult = result
        val items = mutableListOf<HLPHPOIBaseCity>()
        // 当前城市
        val currentCity = HLPHPOICurrentCity()
        // 如果有地图权限
        if (PoiLocationHelper.hasMapPermission(getApplication())) {
            // 定位成功
            if (StringUtils.isNotEmpty(BundleManager.getInstance().curCityCode)) {
                // A non-empty current city code from BundleManager counts as located (state 2),
                // and its name and code are copied in. An empty code gives 3, and no permission
                // gives 4.
                currentCity.displayCityName = BundleManager.getInstance().curCity
                currentCity.cityName = BundleManager.getInstance().curCity
                currentCity.cityCode = BundleManager.getInstance().curCityCode
                currentCity.locationState = 2
            } else {
                currentCity.displayCityName = ""
                currentCity.locationState = 3
            }
        } else {
            currentCity.displayCityName = ""
            currentCity.locationState = 4
        }

        // The current-city row is always at index 0, and updateLocationState depends on finding it
        // there.
        items.add(currentCity)
        // 历史城市
        if (result.historyCityList?.isNotEmpty() == true) {
            val historyCity = HLPHPOISpecialCity()
            // Here specialType 1 marks the history group and 0 marks the hot-city group.
            historyCity.specialType = 1
            historyCity.specialCityText = ""
            historyCity.cityList = result.historyCityList
            items.add(historyCity)
        }
        // 热门城市
        if (result.hotCityList?.isNotEmpty() == true) {
            val hotCity = HLPHPOISpecialCity()
            hotCity.specialType = 0
            hotCity.specialCityText = hotCityText()
            hotCity.cityList = result.hotCityList
            items.add(hotCity)
        }
        // 已开通城市
        if (result.openCityList?.isNotEmpty() == true) {
            // Open cities come last, so their list positions are shifted by the rows before them.
            // The letter map stores these shifted positions, not indexes into openCityList.
            items.addAll(result.openCityList!!)

            // 供给曝光已开通城市事件ubt
            HLPHPOICityListUbt.trackCurrentOpenCityExposeEvent(
                searchArg.ubtParams, selectedCity?.cityName
            )
        }

        val letterMap = buildLetterIndex(items)
        val content = CityListContent(
            list = items,
            showLetterBar = letterMap.isNotEmpty(),
            letterIndexMap = letterMap,
            hasSuspendLetter = letterMap.values.isNotEmpty(),
            lettersChain = letterMap.values.toList(),
            listType = 0
        )

        // A fresh state replaces any earlier errorState, which is how a successful Retry clears
        // the error screen.
        setUiState(CityListState(content = content))
    }

    private fun showEmptyState() {
        setUiState(
            CityListState(
                errorState = CityErrorState(
                    com.cytavel.rentcar.R.drawable.poi_icon_exception,
                    ""
                )
            )
        )
    }

    private fun showErrorState() {
        setUiState(
            CityListState(
                errorState = CityErrorState(
                    com.cytavel.rentcar.R.drawable.poi_icon_exception,
                    ""
                )
            )
        )
    }

    private fun showUnopenedCity() {
        setUiState(
            CityListState(
                errorState = CityErrorState(
                    com.cytavel.rentcar.R.drawable.poi_icon_exception,
                    unopenedCityMessage
                )
            )
        )
    }

    /**
     * The spelling match ignores case but the city-name match does not, so "BEI" matches the
     * spelling "beijing". Cities with a null spelling can match only by name.
     */
    private fun filterCitiesByKeyword(keyword: String): List<HLPHPOICity> {
        val openCities = cityListResult?.openCityList.orEmpty()
        return openCities.filter { city ->
            city.spelling?.contains(keyword, true) == true ||
                    city.cityName.contains(keyword)
        }
    }

    /**
     * The selection event goes out first, so the UI does not wait for the history save. The save
     * runs in viewModelScope and is cancelled if the view model is cleared.
     */
    private fun handleSelectCity(city: HLPHPOIBaseCity?) {
        sendSingleEvent(CityListEvent.CitySelected(city))
        viewModelScope.launch {
            saveHistoryAddress(city)
        }
    }

    /**
     * A denial sends an event and leaves the state alone. A grant marks the row as locating (1)
     * before location starts.
     */
    private fun handleLocationPermission(granted: Boolean) {
        if (!granted) {
            sendSingleEvent(
                CityListEvent.LocationPermissionDenied
            )
            return
        }
        updateLocationState(1)
        requestLocation()
    }

    /**
     * Neither callback reads its arguments. On success, updateLocationState takes the city from
     * BundleManager instead.
     */
    private fun requestLocation() {
        BundleManager.getInstance().startLocation(getApplication(), object : LocationListener {
            override fun onLocationSuccess(aMapLocation: AMapLocation) {
                updateLocationState(2)
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String) {
                updateLocationState(3)
            }
        })
    }

    // locationState：1 定位中，2 定位成功，3 定位失败，4 无定位权限
    private fun updateLocationState(locationState: Int) {
        // Returns quietly if nothing is loaded or the first row is not a current-city row. A
        // location result that arrives before the list has loaded is dropped.
        val currentState = uiState.value ?: return
        val currentContent = currentState.content ?: return
        val current = currentContent.list?.firstOrNull() as? HLPHPOICurrentCity ?: return
        // A new row object is built instead of mutating the old one, so the copied state holds a
        // different item at index 0.
        val updatedList = currentContent.list.replace(current) { item ->
            HLPHPOICurrentCity().apply {
                cityCode = item.cityCode
                cityName = item.cityName
                this.locationState = locationState
                when (locationState) {
                    1 -> displayCityName = ""

                    2 -> {
                        displayCityName = BundleManager.getInstance().curCity
                        cityName = BundleManager.getInstance().curCity
                        cityCode = BundleManager.getInstance().curCityCode
                    }

                    // Failure and no-permission keep the previous code and name but blank out the
                    // displayed name.
                    3, 4 -> displayCityName = ""

                    else -> {}
                }
            }
        }
        // copy keeps the letter map and the other content fields. Only the first row changes, so
        // list positions stay valid.
        setUiState(currentState.copy(content = currentContent.copy(list = updatedList)))
    }

    private fun retryRequest() {
        requestCityList(selectedCity)
    }

    /**
     * Maps a list position to an uppercase initial where each run of same-initial cities starts.
     * Example: if the items before index 2 are not HLPHPOICity, and indexes 2, 3 and 4 have the
     * spellings "anshan", "aomen" and "beijing", the result is {2:"A", 4:"B"}.
     */
    private fun buildLetterIndex(items: List<HLPHPOIBaseCity>): LinkedHashMap<Int, String> {
        val map = linkedMapOf<Int, String>()
        var previous: HLPHPOIBaseCity? = null
        items.forEachIndexed { index, city ->
            if (city is HLPHPOICity && StringUtils.isNotEmpty(city.spelling)) {
                // A new group starts after a non-city row or when the first characters differ. The
                // comparison is case-sensitive, while the stored letter is uppercased.
                if (previous == null ||
                    previous !is HLPHPOICity ||
                    isInitialChanged((previous as HLPHPOICity).spelling, city.spelling)
                ) {
                    map[index] =
                        city.spelling!!.substring(0, 1).uppercase(Locale.ROOT)
                }
            }
            // previous advances for every item, skipped ones included. A city after one with an
            // empty spelling does not start a new group, because isInitialChanged needs both
            // spellings to be non-empty.
            previous = city
        }
        return map
    }

    // 两个拼音都不为空且首字母不同
    private fun isInitialChanged(previous: String?, current: String?): Boolean =
        StringUtils.isNotEmpty(previous) && StringUtils.isNotEmpty(current) &&
                previous!![0] != current!![0]

    /**
     * 保存历史城市或地点
     */
    private suspend fun saveHistoryAddress(city: HLPHPOIBaseCity?) {
        // The city is turned into a history record and saved with type 2, the role type, and the
        // business type as a string.
        val historyAddressInfo = HLPHPOIHistoryAddressInfo.historyAddressInfoFromCity(city)
        HistoryAddressRepository.saveHistoryAddress(
            2,
            searchArg.roleType,
            historyAddressInfo,
            searchArg.businessType.toString()
        )
    }

    private fun hotCityText(): String =
        if (searchArg.businessType == 1 && searchArg.searchAddressType == 1) "" else ""

    companion object {
        /**
         * Error text used by showUnopenedCity when a keyword matches no open city.
         */
        private const val unopenedCityMessage = "你所选城市暂未开通服务，\n换个城市试试吧~"
    }
}
