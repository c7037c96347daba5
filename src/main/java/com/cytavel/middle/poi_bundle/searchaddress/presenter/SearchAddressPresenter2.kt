/*
 * Reads search settings from the launching Intent, opens either a native map search screen or a
 * Flutter address search page, and handles what those screens return through onActivityResult.
 * initWithIntent must run first, because it fills the fields that every later relaunch and result
 * step reads. A returned result is turned into an action: it finishes the view, reopens the
 * Flutter page prefilled, opens map search from a picked point, or saves the chosen address and
 * returns it to the caller. An application lifecycle callback is registered in initWithIntent and
 * removed in onDestroy.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationLocation
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchParam
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchResultPresenter.SearchResultView
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrMapActivity
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.networking.http.core.callback.ApiFailedListener
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 跳转Flutter版本的搜索框页面
 */
class SearchAddressPresenter2(private val mActivity: Activity, val view: SearchResultView): LoginPresenter(mActivity, view), SearchResultPresenter {

    /** 搜索类型 */
    private var searchType = 0
    /** 业务类型 */
    private var businessType = -1
    /** 起始地址信息 */
    private var startAddrInfo: SearchHisInfo? = null
    /** UBT类型 */
    private var ubtSituation = -1
    /**
     * Page choice in initWithIntent: 1 opens map search, 2 opens the Flutter page with city search
     * enabled, any other value opens the plain Flutter page.
     */
    private var pageType: Int? = null
    /**
     * Passed as the current address only on the first Flutter launch; relaunches use the returned
     * result's name instead.
     */
    private var addressData: String? = ""
    /**
     * Filled from the "key.biz.type" extra and mapped to bizType by initBizType.
     */
    private var sceneType: Int? = 0
    /**
     * When non-null, finishWithResult wraps the chosen item in a PoiResultEvent that carries this
     * value.
     */
    private var serializableParam: Any? = null
    private var bizType: Int? = -1
    private var needLocation: Int? = 0
    private var cityInfo: CityInfo? = null
    /**
     * Stays null when the Intent has no HashMap under "key.ubt.params", in which case
     * initUbtParams builds a default map.
     */
    private var ubtParams: Map<String, String>? = null
    /**
     * For these search types the chosen address is also saved as a common address after the
     * history is saved.
     */
    private val homeCompanyTypes: List<Int> by lazy { listOf(SearchType.HOME.type, SearchType.COMPANY.type) }

    /**
     * The same instance is registered and unregistered, so it must not be replaced between
     * initWithIntent and onDestroy.
     */
    private val lifecycleCallbacks = SearchActivityLifecycleCallbacks(mActivity)

    /**
     * Each screen returns its result in its own format: the map screen sends a SearchResultParams
     * object, and the Flutter page sends a map under "ActivityResult" with a nested
     * "searchResultParams" map. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {

            REQUEST_CODE_MAP_SEARCH -> {
                // A missing Intent or a failed cast passes null, and handleSearchResult then
                // finishes the view.
                val searchResultParams =
                    data?.getSerializableExtra("key.search.result.params") as? SearchResultParams
                handleSearchResult(searchResultParams)
            }

            REQUEST_CODE_ADDR_SEARCH -> {
                val activityResultMap =
                    data?.getSerializableExtra("ActivityResult") as? Map<*, *>
                // If either map level is missing or is not a map, nothing is handled and the view
                // stays open.
                activityResultMap?.let {
                    (it["searchResultParams"] as? Map<*, *>)?.let {
                        handleSearchResultMap(it)
                    }
                }
            }
        }
    }

    override fun initWithIntent(intent: Intent) {
        mActivity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // The getIntExtra defaults here are 0, so they replace the -1 field defaults even when an
        // extra is absent.
        searchType = intent.getIntExtra("searchType", 0)
        businessType = intent.getIntExtra("key.business.type", 0)
        startAddrInfo =
            intent.getSerializableExtra("key.start.addr.route") as SearchHisInfo?
        ubtSituation = intent.getIntExtra("key.ubt.situation", 0)
        // getIntExtra never returns null, so pageType and sceneType are always non-null after this
        // point.
        pageType = intent.getIntExtra("key.page.type", 0)
        sceneType = intent.getIntExtra("key.biz.type", 0)
        addressData = intent.getStringExtra("ADDRESS_DATA")
        serializableParam = intent.getSerializableExtra("key.serializable.params")
        // Keys and values are copied with toString, so a null value becomes the string "null".
        ubtParams = (intent.getSerializableExtra("key.ubt.params") as? HashMap<*, *>)?.let { map ->
            map.entries.associate { Pair(it.key.toString(), it.value.toString()) }
        }
        // Type 8 is treated as 5 from here on, including in initNeedLocation, getSearchFlag and
        // the history check.
        searchType = if (searchType == 8) 5 else searchType

        // Order matters: initUbtParams reads bizType, so initBizType must run before it, and
        // initNeedLocation must run after the searchType remap above.
        initCityInfo()
        initBizType()
        initNeedLocation()
        initUbtParams()

        // 跳转对应页面
        when {
            // The first launch passes fillInEdit 0, while relaunches from a result pass 1.
            pageType == 1 -> launchMapSearch(startAddrInfo, cityInfo)
            else -> launchAddressSearch(pageType == 2, addressData, cityInfo?.cityCode, cityInfo?.cityName, startAddrInfo, 0)
        }
    }

    private fun launchAddressSearch(
        jumpCitySearch: Boolean, curAddress: String?,
        defCityCode: String?, defCityName: String?,
        startAddrInfo: SearchHisInfo?, fillInEdit: Int?
    ) {
        // Null arguments become "" or 0, and without a start address the coordinates are sent as
        // 0.0.
        val commSearchParam = SearchParam().apply {
            this.needLocation = this@SearchAddressPresenter2.needLocation ?: 0
            this.searchType = this@SearchAddressPresenter2.searchType
            this.businessType = this@SearchAddressPresenter2.businessType
            this.ubtSituation = this@SearchAddressPresenter2.ubtSituation
            this.jumpCitySearch = if (jumpCitySearch) 1 else 0
            this.curAddress = curAddress ?: ""
            this.defCityCode = defCityCode ?: ""
            this.defCityName = defCityName ?: ""
            this.lat = startAddrInfo?.lat ?: 0.0
            this.lon = startAddrInfo?.lng ?: 0.0
            this.inputEditFocus = 1
            this.fillInEdit = fillInEdit ?: 0
            this.bizType = this@SearchAddressPresenter2.bizType ?: 0
            this.sceneType = this@SearchAddressPresenter2.sceneType ?: 0
        }
        // The page reports back under REQUEST_CODE_ADDR_SEARCH, which onActivityResult unwraps
        // through handleSearchResultMap.
        FlutterActivityOpenHelper.open(
            mActivity,
            PoiAddrActivity::class.java,
            "/pu_hui/poi_search",
            SearchConfig(commSearchParam, this.ubtParams ?: emptyMap(), emptyMap()).toMap(),
            REQUEST_CODE_ADDR_SEARCH
        )
    }

    private fun launchMapSearch(startAddrInfo: SearchHisInfo?, cityInfo: CityInfo?) {
        SearchAddrMapActivity.startForResult(
            mActivity, searchType, businessType, startAddrInfo, cityInfo, ubtSituation, ubtParams, REQUEST_CODE_MAP_SEARCH
        )
    }

    private fun handleSearchResultMap(result: Map<*, *>) {
        handleSearchResult(SearchResultParams.fromMap(result))
    }

    /**
     * A result whose action matches none of the known actions falls into the else branch and
     * finishes the view.
     */
    private fun handleSearchResult(result: SearchResultParams?) {
        when {
            result?.action == ActionType.SEARCH_CANCEL.type -> view.finish()

            // A city action reopens the page with city search enabled, and an address action
            // reopens it without. Both prefill the returned name and city.
            result?.action == ActionType.SEARCH_CITY.type || result?.action == ActionType.SEARCH_ADDRESS.type -> {
                launchAddressSearch(
                    result.action == ActionType.SEARCH_CITY.type,
                    result.searchResult?.name,
                    result.searchResult?.cityCode,
                    result.searchResult?.cityName,
                    startAddrInfo, 1
                )

            }

            // Saves history, then the common address when applicable, and only then returns the
            // chosen item.
            result?.action == ActionType.SEARCH_FINISH.type -> {
                // 获取搜索选中的地址信息，保存历史，返回结果
                val historyInfo = HistoryDestinationInfo()
                // Without a searchResult the entry stays empty, but the check below then skips
                // saving it.
                result.searchResult?.let {
                    historyInfo.adcode = it.adCode
                    historyInfo.address = it.address
                    historyInfo.city = it.cityName
                    historyInfo.citycode = it.cityCode
                    historyInfo.distance = it.distance
                    historyInfo.name = it.name
                    historyInfo.type = it.type
                    historyInfo.uid = it.poiId

                    val struct = HistoryDestinationLocation().apply {
                        // Coordinates arrive as strings, and any that cannot be parsed are stored
                        // as 0.0.
                        latitude = it.lat.toDoubleOrNull() ?: 0.0
                        longitude = it.lng.toDoubleOrNull() ?: 0.0
                    }
                    historyInfo.location = struct
                }
                val destinationHistoryList = ArrayList<HistoryDestinationInfo>().apply {
                    add(historyInfo)
                }
                // Each async block is awaited at once, so the steps run strictly in order: history
                // save, then common address, then finish.
                coroutine.launch {
                    // History is not saved for start-point searches, nor without a result.
                    if (result.searchResult != null && searchType != SearchType.START.type) {
                        // A failed save is only reported as a tracking event through the listener,
                        // and the flow still goes on to finish.
                        async {
                            HitchRepo.setHistoryDestination(
                                destinationHistoryList,
                                result.businessType,
                                object : ApiFailedListener {
                                    override fun onApiFailed(code: Int, message: String?) {
                                        PoiMiddleUbt.trackClickHash(
                                            PoiPageClickUbtLogValues.POI_SAVE_HISTORY_ERROR,
                                            HashMap(), HashMap(), HashMap()
                                        )
                                    }
                                })
                        }.await()
                    }

                    if (homeCompanyTypes.contains(searchType)) {
                        val info = result.searchResult?.run {
                            PoiCommonAddressInfo().apply {
                                this.lon = this@run.lng
                                this.lat = this@run.lat
                                this.cityCode = this@run.cityCode
                                this.adCode = this@run.adCode
                                this.shortAddr = this@run.name
                                this.longAddr = this@run.address
                                this.id = this@run.poiId
                                this.poiId = this@run.poiId
                            }
                        }
                        async {
                            // When there is no searchResult, the block returns early and no common
                            // address is added.
                            HitchRepo.addCommonAddress(getSearchFlag(), info ?: return@async)
                        }.await()
                    }

                    // With a null item finishWithResult does nothing, so the view is not finished
                    // here.
                    finishWithResult(result.searchResult)
                }
            }

            // The picked point becomes the start address and city for a fresh map search. Without
            // a searchResult the branch returns and nothing happens.
            result?.action == ActionType.SEARCH_MAP.type -> {
                val searchInfo = result.searchResult ?: return
                val startAddr = SearchHisInfo().apply {
                    adCode = searchInfo.adCode
                    addrType = searchInfo.addrType
                    address = searchInfo.address
                    cityCode = searchInfo.cityCode
                    cityName = searchInfo.cityName
                    distance = searchInfo.distance
                    inCity = searchInfo.inCity
                    lat = searchInfo.lat.toDoubleOrNull() ?: 0.0
                    lng = searchInfo.lng.toDoubleOrNull() ?: 0.0
                    name = searchInfo.name
                    type = searchInfo.type
                }
                // This local shadows the cityInfo field, which keeps its value from initCityInfo.
                val cityInfo = CityInfo().apply {
                    cityCode = searchInfo.cityCode
                    cityName = searchInfo.cityName
                }
                launchMapSearch(startAddr, cityInfo)
            }

            else -> view.finish()
        }
    }

    /**
     * When serializableParam is set, the PoiResultEvent is posted to EventBus while it is being
     * built, before it is set as the result. Otherwise the bare item is set as the result.
     */
    private fun finishWithResult(result: SearchResultItem?) {
        if (result != null) {
            serializableParam?.also {
                view.setResult(
                    PoiResultEvent().apply {
                        serializableParam = it
                        searchResult = result
                        EventBus.getDefault().post(this)
                    }
                )
            } ?: view.setResult(result)
            view.finish()
        }
    }

    /**
     * Flag sent to addCommonAddress: HOME gives 1 and COMPANY gives 2. It is only called for those
     * two types, so 4 is not reached from this class.
     */
    private fun getSearchFlag() = when(searchType) {
        SearchType.HOME.type -> 1
        SearchType.COMPANY.type -> 2
        else -> 4
    }

    /**
     * Always produces a non-null CityInfo; without a start address the code and name are empty
     * strings.
     */
    private fun initCityInfo() {
        val commInfo = startAddrInfo
        val code = commInfo?.cityCode ?: ""
        val name = commInfo?.cityName ?: ""
        cityInfo = CityInfo(code, name, false, "")
    }

    /**
     * Example: sceneType 3 gives bizType 1, and 5 gives 3. Values not listed give 0.
     */
    private fun initBizType() {
        bizType = when {
            sceneType == 0 -> 5
            sceneType == 1 || sceneType == 3 -> 1
            sceneType == 4 -> 2
            sceneType == 2 -> 4
            sceneType == 5 -> 3
            else -> 0
        }
    }

    private fun initNeedLocation() {
        // Start-point searches send 2, and every other search type sends 1.
        needLocation = if (searchType == SearchType.START.type) 2 else 1
    }

    /**
     * Example: with no UBT extras and sceneType 0, business_name is "5", and the other two entries
     * are businessType and ubtSituation as strings.
     */
    private fun initUbtParams() {
        if (ubtParams == null) {
            ubtParams = mapOf(
                "user_role" to businessType.toString(),
                "application_situation" to ubtSituation.toString(),
                "business_name" to bizType.toString()
            )
        }
    }

    override fun onDestroy() {
        mActivity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * These codes tell onActivityResult which screen returned and therefore how to read its data.
     */
    companion object {
        private const val REQUEST_CODE_MAP_SEARCH = 1000
        private const val REQUEST_CODE_ADDR_SEARCH = 1001
    }
}
