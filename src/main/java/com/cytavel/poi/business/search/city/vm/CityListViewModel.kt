/*
 * Holds the city-picker screen state and turns a fetched city list result into one flat list for
 * display. buildCityList puts a current-city entry first, then optional history and hot or nearby
 * sections, then the open cities. It then derives a position-to-letter index with buildLetterIndex
 * and pushes everything through refreshUIState. searchArg supplies the business, address and role
 * values that the remote fetch, history saving and section title all read, so it should be set
 * before any of them runs.
 */
package com.cytavel.poi.business.search.city.vm

import android.app.Application
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.search.city.action.CityAction
import com.cytavel.poi.business.search.city.event.CityEvent
import com.cytavel.poi.business.search.city.state.CityListExceptionState
import com.cytavel.poi.business.search.city.state.CityListState
import com.cytavel.poi.business.search.city.state.CityListUIState
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.remote.SearchHistoryRemoteRepo
import com.cytavel.poi.location.LocationHelper
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.rentcar.R

import java.util.ArrayList
import java.util.LinkedHashMap

class CityListViewModel(application: Application) :
    MVIAndroidViewModel<CityListUIState, CityAction, CityEvent>(application) {
    var selectedCity: HLPHPOIBaseCity? = null
        private set
    var searchKeyword: String? = null
        private set
    /**
     * Read by fetchCityList, saveHistoryAddress, getSpecialCityTitle and the exposure tracking
     * call, so changing it alters requests, history saves and the hot-section title together.
     */
    internal var searchArg = HLPHPOISearchArg()
    /**
     * Stores the last result passed to buildCityList, saved before any list is built from it.
     */
    private var cityListResult: HLPHPOICityListResult? = null

    /**
     * Converts the city into history info, then sends it remotely with the role type and the
     * string form of the business type from searchArg.
     */
    internal suspend fun saveHistoryAddress(city: HLPHPOIBaseCity?) {
        val historyAddressInfo =
            HLPHPOIHistoryAddressInfo.historyAddressInfoFromCity(city)
        SearchHistoryRemoteRepo.saveHistoryDestination(
            2,
            searchArg.roleType,
            historyAddressInfo,
            searchArg.businessType.toString()
        )
    }

    /**
     * Maps a list position to the uppercase first letter of that city's spelling, marking only the
     * positions where a new initial starts. An HLPHPOICity gets an entry when its spelling has
     * text and the previous item is either not an HLPHPOICity or starts with a different
     * character. Example: a non-HLPHPOICity item followed by HLPHPOICity items beijing, baoding
     * and chengdu at positions 2, 3 and 4 gives 2 to B and 4 to C.
     */
    private fun buildLetterIndex(cityList: List<HLPHPOIBaseCity>): Map<Int, String> {
        // LinkedHashMap keeps entries in position order, and the letter list built later from its
        // values relies on that order.
        val letterIndexMap: MutableMap<Int, String> = LinkedHashMap()
        var pred: HLPHPOIBaseCity? = null
        cityList.forEachIndexed { index, item ->
            if (item is HLPHPOICity) {
                val cur = item.spelling
                // The comparison uses the raw first character, so a difference only in case counts
                // as a new initial. An HLPHPOICity predecessor with an empty spelling blocks the
                // entry.
                if (SafeUtils.hasText(cur) &&
                    (pred !is HLPHPOICity || isDifferentInitial((pred as HLPHPOICity).spelling, cur))
                ) {
                    letterIndexMap[index] = cur!!.substring(0, 1).uppercase()
                }
            }
            // The predecessor is always the previous list item, whatever its type
            pred = item
        }
        return letterIndexMap
    }

    internal fun buildCityList(result: HLPHPOICityListResult) {
        cityListResult = result
        val cityList: MutableList<HLPHPOIBaseCity> = ArrayList()
        // 1 当前城市
        val currentCity = HLPHPOICurrentCity()
        // The current city is filled from the location manager only when location is available and
        // a city code is known. Each failure branch instead shows the retry text with its own
        // locationState.
        if (LocationHelper.isLocationAvailable(getApplication())) {
            if (SafeUtils.hasText(LocationManager2.getInstance().curCityCode)) {
                currentCity.displayCityName = LocationManager2.getInstance().curCity
                currentCity.cityName = LocationManager2.getInstance().curCity
                currentCity.cityCode = LocationManager2.getInstance().curCityCode
                currentCity.locationState = 2
            } else {
                currentCity.displayCityName = "定位失败，点击重试"
                currentCity.locationState = 3
            }
        } else {
            currentCity.displayCityName = "定位失败，点击重试"
            currentCity.locationState = 4
        }
        // The current-city entry is added on every call, so the list passed on is never empty.
        cityList.add(currentCity)
        // 2 历史城市
        if (!result.historyCityList.isNullOrEmpty()) {
            val historyCity = HLPHPOISpecialCity()
            historyCity.specialType = 1
            historyCity.specialCityText = "历史城市"
            historyCity.cityList = result.historyCityList
            cityList.add(historyCity)
        }
        // 3 热门城市或附近城市
        if (!result.hotCityList.isNullOrEmpty()) {
            val hotCity = HLPHPOISpecialCity()
            hotCity.specialType = 0
            hotCity.specialCityText = getSpecialCityTitle()
            hotCity.cityList = result.hotCityList
            cityList.add(hotCity)
        }
        // 4 开通城市
        if (!result.openCityList.isNullOrEmpty()) {
            // Open cities are added flat, one entry per city, and these are the items
            // buildLetterIndex scans for initials. The exposure event fires only when this list is
            // non-empty.
            cityList.addAll(result.openCityList!!)
            // 埋点
            HLPHPOICityListUbt.trackCurrentOpenCityExposeEvent(
                searchArg.ubtParams, selectedCity?.cityName
            )
        }
        val letterIndex = buildLetterIndex(cityList)
        // Passes the list, whether any index entry exists, the map itself, whether any letter
        // exists, the letters in position order, and 0.
        val cityListState = CityListState(
            cityList,
            letterIndex.isNotEmpty(),
            letterIndex,
            letterIndex.values.isNotEmpty(),
            ArrayList(letterIndex.values),
            0
        )
        refreshUIState(CityListUIState(cityListState = cityListState))
    }

    /**
     * Returns false whenever either spelling lacks text, so a missing spelling is treated as the
     * same initial.
     */
    private fun isDifferentInitial(pre: String?, cur: String?): Boolean {
        return if (SafeUtils.hasText(pre) && SafeUtils.hasText(cur)) {
            pre!![0] != cur!![0]
        } else {
            false
        }
    }

    private fun getSpecialCityTitle():String{
        // Both values must be 1 for the nearby title; any other combination gets the hot title.
        if (searchArg.businessType==1 && searchArg.searchAddressType==1){
            return "附近城市"
        }
        return "热门城市"
    }

    /**
     * Replaces the UI state with one built from an exception state alone, so no city list is
     * carried over. Used when a successful response has no data.
     */
    internal fun showEmptyState() {
        refreshUIState(
            CityListUIState(
                exceptionState = CityListExceptionState(
                    R.drawable.poi_icon_exception, "暂无结果"
                )
            )
        )
    }

    /**
     * Same shape as showEmptyState but with the network message. Used when the fetch response
     * reports failure.
     */
    internal fun showNetworkError() {
        refreshUIState(
            CityListUIState(
                exceptionState = CityListExceptionState(
                    R.drawable.poi_icon_exception, "网络异常，请检查网络后重试"
                )
            )
        )
    }

    companion object
}
