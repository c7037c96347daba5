/*
 * Runs a place-picking flow from a host activity. startWithConfig stores the config, registers the
 * animation callbacks, and opens either the native map search page (request 1000) or the Flutter
 * search page (request 1001). onActivityResult turns each returned result into SearchResultParams,
 * and handleSearchResult routes on its action. It can reopen one of the two pages, hand the result
 * to the listener and the view, or close the view. onDestroy unregisters the callbacks and pops
 * the config pushed at start, so each start pairs with one destroy.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.middle.poi_bundle.PoiModuleConfigStack
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.FlutterPoiInitConfig
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiAddrActivity

class PoiResultPresenterImpl(private val activity: Activity, private val view: PoiResultPresenter.PoiResultView) :
    LoginPresenter(activity, view), PoiResultPresenter {

    /**
     * Replaced by syncUbtParams only when the config supplies a map; otherwise it stays empty.
     */
    private var ubtParams: Map<String, String?> = emptyMap()

    private var poiCityInfo: PoiCityInfo? = null
    /**
     * Set by the map flow and never cleared here; once set, it replaces mapAreaInfoList in later
     * map searches and selects the three-argument setResult.
     */
    private var mapAreaInfo: AreaInfo? = null
    private var mapCityInfo: PoiCityInfo? = null
    /**
     * A single instance per presenter, so the same object is registered at start and unregistered
     * in onDestroy.
     */
    private val lifecycleCallbacks = PoiActivityLifecycleCallbacks()

    private var config: PoiModuleConfig? = null

    fun getResultView(): PoiResultPresenter.PoiResultView = view

    override fun onDestroy() {
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        PoiModuleConfigStack.popConfig()
    }

    private fun handleSearchResult(searchResultParams: SearchResultParams?) {
        // A null params (a missing or wrongly typed extra) fails every action test and reaches the
        // last else, which also closes the view.
        if (searchResultParams?.action == ActionType.SEARCH_CANCEL.type) {
            view.finish()
            return
        }

        val isCity = searchResultParams?.action == ActionType.SEARCH_CITY.type || searchResultParams?.action == ActionType.SEARCH_CITY_AREA.type
        // True for SEARCH_CITY, SEARCH_CITY_AREA and SEARCH_ADDRESS; each of these reopens the
        // Flutter page.
        val isWholeCity = isCity || searchResultParams?.action == ActionType.SEARCH_ADDRESS.type

        if (isWholeCity && searchResultParams != null) {
            // Maps SEARCH_ADDRESS to page type 2, SEARCH_CITY_AREA to 3 and SEARCH_CITY to 1; lat
            // and lng strings that are missing or can't be parsed become 0.0.
            openFlutterPoiSearch(
                when (searchResultParams.action) {
                    ActionType.SEARCH_ADDRESS.type -> {
                        2
                    }
                    ActionType.SEARCH_CITY_AREA.type -> {
                        3
                    }
                    else -> {
                        1
                    }
                }, searchResultParams.searchResult?.name, PoiCityInfo(
                    searchResultParams.searchResult?.cityName, searchResultParams.searchResult?.cityCode,
                    searchResultParams.searchResult?.lat?.toDoubleOrNull() ?: 0.0,
                    searchResultParams.searchResult?.lng?.toDoubleOrNull() ?: 0.0,
                    searchResultParams.searchResult?.name
                ), searchResultParams.areaResult
            )
        } else if (searchResultParams?.action == ActionType.SEARCH_FINISH.type && searchResultParams != null) {
            // The listener is told before the view receives the result and closes.
            config?.poiChangerListener?.onPoiChooseFinish(searchResultParams.searchResult, searchResultParams.businessType)
            searchResultParams.let {
                // Only an isMapSelect of 1 counts as a map selection; any other value gives false.
                finishWithResult(searchResultParams.searchResult, searchResultParams.isMapSelect == 1)
            }
        } else if (searchResultParams?.action == ActionType.SEARCH_MAP.type && searchResultParams != null) {
            // Keeps the earlier area when the new params carry none.
            if (null != searchResultParams.areaResult) {
                mapAreaInfo = searchResultParams.areaResult
            }
            // With a null searchResult, nothing opens and the view stays open.
            searchResultParams.searchResult?.let {
                mapCityInfo = PoiCityInfo(
                    it.cityName,
                    it.cityCode,
                    it.lat?.toDoubleOrNull() ?: 0.0,
                    it.lng?.toDoubleOrNull() ?: 0.0,
                    it.name
                )
                openMapSearch(
                    it.name, mapCityInfo
                )
            }
        } else {
            // Unknown actions also close the view, without a result.
            view.finish()
        }
    }

    private fun openMapSearch(inputName: String?, city: PoiCityInfo?) {
        // Does nothing until startWithConfig has stored a config.
        val poiConfig = config?.poiInitConfig ?: return
        // Request code 1000: result comes back from the map search page
        SearchAddrMapActivity.startForResult(
            activity, PoiModuleConfig.Builder()
                .setPageType(0)
                .setPoiCityInfo(city)
                .setPoiInputInfo(PoiInputInfo(poiConfig.poiInputInfo.hintString, inputName))
                .setSearchType(poiConfig.searchType)
                .setCityLevel(poiConfig.level)
                .setBusinessName(poiConfig.businessName)
                .setUbtParams(poiConfig.ubtParams)
                .setShowCommonMode(poiConfig.isShowCommonMode == 1)
                .setShowLocationMode(poiConfig.isShowLocationMode == 1)
                .setPoiChangerListener(config!!.poiChangerListener)
                .setMapAreaInfoList(if (mapAreaInfo != null) listOf(mapAreaInfo!!) else poiConfig.mapAreaInfoList)
                .setStartAreaInfoList(poiConfig.startAreaInfoList)
                .setEndAreaInfoList(poiConfig.endAreaInfoList)
                .setIsCarPool(poiConfig.isCarPool == 1)
                .setShowRecommendList(poiConfig.isShowRecommendList == 1)
                .build(), 1000
        )
    }

    /**
     * A null result skips both setResult and finish, so the view stays open.
     */
    private fun finishWithResult(searchResult: SearchResultItem?, isMapSelect: Boolean) {
        searchResult?.let { result ->
            mapAreaInfo?.let {
                view.setResult(result, it, isMapSelect)
            } ?: view.setResult(result, isMapSelect)
            view.finish()
        }
    }

    /**
     * The config must be stored first because both open methods return early without it; the push
     * happens only after the first page is opened.
     */
    fun startWithConfig(config: PoiModuleConfig) {
        this.config = config
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        saveCityInfo(config)
        syncUbtParams()
        // Page type 0 opens the map page; any other value is passed through as the Flutter page
        // type.
        if (config.poiInitConfig.pageType == 0) {
            openMapSearch(config.poiInitConfig.poiCityInfo?.poiName.orEmpty(), config.poiInitConfig.poiCityInfo)
        } else {
            openFlutterPoiSearch(config.poiInitConfig.pageType, "", config.poiInitConfig.poiCityInfo, null)
        }
        this.config?.let { PoiModuleConfigStack.pushConfig(it) }
    }

    /**
     * Request codes other than 1000 and 1001 are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1000 -> {
                // A missing or mistyped extra becomes null, which handleSearchResult treats as a
                // reason to close.
                handleSearchResult(data?.getSerializableExtra("key.search.result.params") as? SearchResultParams)
            }
            1001 -> {
                // The Flutter result is nested: the "ActivityResult" map holds a
                // "searchResultParams" map. If either is absent or not a map, the method returns
                // without closing the view.
                handleResultMap((data?.getSerializableExtra("ActivityResult") as? Map<*, *>)?.get("searchResultParams") as? Map<*, *> ?: return)
            }
        }
    }

    private fun openFlutterPoiSearch(type: Int, inputName: String?, city: PoiCityInfo?, areaInfo: AreaInfo?) {
        // Like openMapSearch, this returns early without a stored config.
        val poiConfig = config?.poiInitConfig ?: return
        // Request code 1001: result comes back from the Flutter search page
        FlutterActivityOpenHelper.open(
            activity,
            PoiAddrActivity::class.java,
            "/poi_search/search_poi/poi",
            FlutterPoiInitConfig(
                type, city,
                PoiInputInfo(poiConfig.poiInputInfo.hintString, inputName),
                poiConfig.searchType,
                poiConfig.businessName,
                poiConfig.level,
                poiConfig.ubtParams,
                poiConfig.isShowLocationMode,
                poiConfig.isShowCommonMode,
                poiConfig.isShowRecommendList,
                poiConfig.isCarPool,
                poiConfig.poiCityInfo,
                poiConfig.mapAreaInfoList,
                poiConfig.startAreaInfoList,
                poiConfig.endAreaInfoList,
                areaInfo
            ).toMap(), 1001
        )
    }

    private fun handleResultMap(params: Map<*, *>) {
        handleSearchResult(SearchResultParams.fromMap(params))
    }

    /**
     * Leaves the previous value in place when the config has no ubtParams.
     */
    private fun syncUbtParams() {
        config?.poiInitConfig?.ubtParams?.let {
            ubtParams = it
        }
    }

    private fun saveCityInfo(config: PoiModuleConfig) {
        poiCityInfo = config.poiInitConfig.poiCityInfo
    }
}
