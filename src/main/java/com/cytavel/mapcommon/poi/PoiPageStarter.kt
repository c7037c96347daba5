/*
 * Runs a POI (point of interest) search page from a caller's coroutine and returns the chosen
 * place as an Intent. Builder.build2 creates the fragment and hands it a Builder that search and
 * searchPoi then fill in. openPoiSearchPage adds the fragment to a host, turns the Builder into a
 * PoiModuleConfig and asks PoiServiceManager to open the page once the fragment is resumed. It
 * then suspends on a channel. Results arrive through the service callback or onActivityResult and
 * pass through sendResult, which may fill in a missing city code before sending the Intent to the
 * waiting caller.
 */
package com.cytavel.mapcommon.poi

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.map.manager.RouteSearcher
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.BundleManager
import com.cytavel.middle.poi_bundle.bizsupport.PoiChangeHandler
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.servicepoi.PoiServiceManager
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOISubAddress
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.cytavel.vehiclemap.util.AppContextHolder
import java.io.Serializable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class PoiPageStarter : Fragment() {

    companion object {
        /**
         * Intent extra key for the SearchResultItem built in toIntent; sendResult reads it back
         * and rewrites it after reverse geocoding.
         */
        private const val KEY_SEARCH_RESULT = "key.search.result"
        private const val KEY_SEARCH_IS_FROM_MAP = "key.search.is.from.map"

        /**
         * Page types used by launchSearch. DEFAULT and SAME_CITY_SEARCH go to different service
         * calls, and CONTINUE_SEARCH differs from SAME_CITY_SEARCH only by the isChangeEnd flag.
         * MAP_SEARCH has no case of its own there.
         */
        const val PAGE_TYPE_DEFAULT = 0
        const val PAGE_TYPE_CONTINUE_SEARCH = 1
        const val PAGE_TYPE_SAME_CITY_SEARCH = 2
        const val PAGE_TYPE_MAP_SEARCH = 3

        const val FLAG_YES = "1"
        const val FLAG_NO = "0"

        /**
         * Search type 2 also changes the hint text and the location and recommend defaults in
         * search. openPoiSearchPage uses 1 when no search type is set.
         */
        const val SEARCH_TYPE_START = 1
        const val SEARCH_TYPE_END = 2
        const val SEARCH_TYPE_WAY_POINT = 3
        const val SEARCH_TYPE_COMMON_ADDRESS = 4
        const val SEARCH_TYPE_MAP_POINT = 8

        const val BUSINESS_NAME_BIKE = 1
        const val BUSINESS_NAME_EBIKE = 2
        const val BUSINESS_NAME_HITCH = 3
        const val BUSINESS_NAME_TAXI = 4
        const val BUSINESS_NAME_CAR = 5
        const val BUSINESS_NAME_FREIGHT = 9
        const val BUSINESS_NAME_TRAVEL = 10

        const val CITY_LEVEL_BIG = 1
        const val CITY_LEVEL_MIDDLE = 2
        const val CITY_LEVEL_SMALL = 3

        const val KEY_SEARCH_VEHICLE_POI_RESULT = "key.search.vehicle.poi.result"

        /**
         * Builds tracking parameters and leaves out every argument that is null. For example, a
         * call with only userRole = "x" gives a one-entry map {"user_role" to "x"}.
         */
        fun buildUbtParams(
            applicationSituation: String? = null, //应用场景
            userRole: String? = null, //用户角色
            searchType: String? = null,
            businessName: String? = null //业务线
        ): Map<String, String> {
            val map = HashMap<String, String>()
            applicationSituation?.let {
                map["application_situation"] = it
            }
            userRole?.let { map["user_role"] = it }
            searchType?.let { map["search_type"] = it }
            businessName?.let { map["business_name"] = it }
            return map
        }
    }

    /**
     * Collects the options for one search. A null field means "not set", and openPoiSearchPage
     * replaces each null with its own default when it builds the config.
     */
    class Builder {
        var activity: AppCompatActivity? = null
        var fragment: Fragment? = null
        var pageType: Int? = null
        /**
         * Empty strings and 0.0 coordinates fail isValidCity, so this default city makes
         * cityInfoToAddress return null.
         */
        var poiCityInfo: PoiCityInfo = PoiCityInfo("", "", 0.0, 0.0, "")
        var poiInputInfo: PoiInputInfo = PoiInputInfo("", "")
        var searchType: Int? = null
        var businessName: Int? = null
        /**
         * No with-method sets this, so openPoiSearchPage falls back to 1 unless the field is
         * assigned directly.
         */
        var cityLevel: Int? = null
        var ubtParams: Map<String, String>? = null
        var showLocationMode: Boolean? = null
        var showCommonMode: Boolean? = null
        var showRecommendList: Boolean? = null
        var isCarPool: Boolean? = false //是否拼车
        var mapAreaInfoList: List<AreaInfo>? = null
        var startAreaInfoList: List<AreaInfo>? = null
        var endAreaInfoList: List<AreaInfo>? = null

        fun withActivity(activity: AppCompatActivity) = apply { this.activity = activity }
        fun withFragment(fragment: Fragment) = apply { this.fragment = fragment }
        fun withPageType(int: Int?) = apply { this.pageType = int }
        fun withShowLocationMode(boolean: Boolean?) = apply { this.showLocationMode = boolean }
        fun withShowCommonMode(boolean: Boolean?) = apply { this.showCommonMode = boolean }
        fun withShowRecommendList(boolean: Boolean?) = apply { this.showRecommendList = boolean }
        fun withPoiInputInfo(poiInputInfo: PoiInputInfo) = apply { this.poiInputInfo = poiInputInfo }
        fun withIsCarPool(isCarPool: Boolean?) = apply { this.isCarPool = isCarPool }
        fun withPoiCityInfo(defCityInfo: PoiCityInfo) = apply { this.poiCityInfo = defCityInfo }

        fun withSearchType(searchType: Int?) = apply { this.searchType = searchType }
        fun withBusinessName(businessName: Int?) = apply { this.businessName = businessName }
        fun withUbtParams(ubtParams: Map<String, String>?) = apply { this.ubtParams = ubtParams }
        fun withMapAreaInfoList(mapAreaInfoList: List<AreaInfo>?) = apply { this.mapAreaInfoList = mapAreaInfoList }
        fun withStartAreaInfoList(startAreaInfoList: List<AreaInfo>?) = apply { this.startAreaInfoList = startAreaInfoList }
        fun withEndAreaInfoList(endAreaInfoList: List<AreaInfo>?) = apply { this.endAreaInfoList = endAreaInfoList }
        /**
         * Creates a new fragment that keeps this same Builder object. Later search calls change
         * that object in place, so one Builder should not be shared between starters.
         */
        fun build2() = PoiPageStarter().apply { this.dynamicBuilder = this@Builder }
    }

    /**
     * onActivityResult forwards a result to sendResult only when it carries this request code.
     */
    private val requestCode = 241
    /**
     * A rendezvous channel (no buffer). The send in sendResult suspends until openPoiSearchPage
     * calls receive, so each result goes to exactly one waiting caller.
     */
    private val channel: Channel<Intent?> by lazy { kotlinx.coroutines.channels.Channel() }

    /**
     * Set only by Builder.build2. Calling search on a fragment made any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dynamicBuilder: Builder
        private set

    @JvmOverloads
    suspend fun search(
        pageType: Int,
        tipText: String, // 搜索信息
        hintText: String, // 搜索提示
        cityName: String = "", // 城市名称
        cityCode: String = "", // 城市编码
        cityPoiLon: Double = 0.0, // 城市经度
        cityPoiLat: Double = 0.0, // 城市纬度
        cityPoiName: String? = null, // 城市地点
        searchType: Int? = null, // 搜索类型
        bussinessName: Int? = null, // 业务线
        showCommonMode: Boolean? = false, // 是否显示常用地址
        showLocationMode: Boolean? = false, // 是否显示我的位置模块
        showRecommendList: Boolean? = false, // 是否显示推荐列表
        isCarPool: Boolean? = false, //是否是拼车
        startAreaInfoList: List<AreaInfo>? = null,// 定义一个List<AreaInfo>类型的可空参数
        endAreaInfoList: List<AreaInfo>? = null,
        mapAreaInfoList: List<AreaInfo>? = null,
        ubtParams: Map<String, String>? = null, // ubt埋点
        forceCity: Boolean = false
    ): Intent? {
        // A blank tipText is replaced by the search-type hint from getHintText.
        val realTipText = tipText.ifBlank { getHintText(searchType) }
        val poiCityInfo = PoiCityInfo(cityName, cityCode, cityPoiLat, cityPoiLon, cityPoiName)
        val inputInfo = PoiInputInfo(realTipText, hintText)
        // A null here means "use the default". The defaults are: common addresses shown; location
        // module shown unless searchType is 2; recommend list shown only when searchType is 2. For
        // example, searchType = 2 with all three null gives common = true, location = false,
        // recommend = true. The parameter defaults are false, so these fallbacks apply only when
        // null is passed explicitly, as searchPoi does by default.
        val realShowCommonMode = showCommonMode ?: true
        val realShowLocationMode = showLocationMode ?: (searchType != 2)
        val realShowRecommendList = showRecommendList ?: (searchType == 2)
        dynamicBuilder.withPageType(pageType)
            .withPoiCityInfo(poiCityInfo)
            .withPoiInputInfo(inputInfo)
            .withSearchType(searchType)
            .withBusinessName(bussinessName)
            .withShowCommonMode(realShowCommonMode)
            .withShowLocationMode(realShowLocationMode)
            .withShowRecommendList(realShowRecommendList)
            .withIsCarPool(isCarPool)
            .withStartAreaInfoList(startAreaInfoList)
            .withEndAreaInfoList(endAreaInfoList)
            .withMapAreaInfoList(mapAreaInfoList)
            .withUbtParams(ubtParams)
        // Suspends until a result Intent (or null) arrives on the channel.
        return openPoiSearchPage(forceCity)
    }

    @JvmOverloads
    suspend fun searchPoi(
        pageType: Int,
        tipText: String,
        hintText: String,
        cityName: String = "",
        cityCode: String = "",
        cityPoiLon: Double = 0.0,
        cityPoiLat: Double = 0.0,
        cityPoiName: String? = null,
        searchType: Int? = null,
        bussinessName: Int? = null,
        showCommonMode: Boolean? = null,
        showLocationMode: Boolean? = null,
        showRecommendList: Boolean? = null,
        ubtParams: Map<String, String>? = null
    ): Intent? {
        // Passes isCarPool = false and no area lists, and forceCity takes its default value.
        return search(
            pageType, tipText, hintText, cityName, cityCode, cityPoiLon, cityPoiLat, cityPoiName,
            searchType, bussinessName, showCommonMode, showLocationMode, showRecommendList,
            false, null, null, null, ubtParams
        )
    }

    suspend fun searchPoi(
        pageType: Int,
        tipText: String,
        hintText: String,
        cityName: String = "",
        cityCode: String = "",
        cityPoiLon: Double = 0.0,
        cityPoiLat: Double = 0.0,
        cityPoiName: String? = null,
        searchType: Int? = null,
        bussinessName: Int? = null,
        showCommonMode: Boolean? = null,
        showLocationMode: Boolean? = null,
        showRecommendList: Boolean? = null,
        ubtParams: Map<String, String>? = null,
        forceCity: Boolean = false
    ): Intent? {
        // Same as the overload above, but lets the caller pass forceCity through.
        return search(
            pageType, tipText, hintText, cityName, cityCode, cityPoiLon, cityPoiLat, cityPoiName,
            searchType, bussinessName, showCommonMode, showLocationMode, showRecommendList,
            false, null, null, null, ubtParams, forceCity
        )
    }


    /**
     * 是否可以搜索
     * true - 可以搜索
     * false - 不可以搜索
     */
    fun isSearchEnabled(): Boolean {
        return true
    }

    private suspend fun openPoiSearchPage(forceCity: Boolean = false): Intent? {
        // The fragment must be added before it has a lifecycleScope that can reach the resumed
        // state. If no host is set, or adding it fails, the search returns null at once.
        attachToActivity()
        if (!isAdded) return null
        // searchType, cityLevel and businessName fall back to 1, pageType to PAGE_TYPE_DEFAULT,
        // and the Boolean flags to false. The area lists are passed through even when null.
        val searchType = dynamicBuilder.searchType ?: 1
        val poiInitConfig = PoiModuleConfig.Builder()
            .setPageType(dynamicBuilder.pageType ?: PAGE_TYPE_DEFAULT) //搜索页类型
            .setCityLevel(dynamicBuilder.cityLevel ?: 1)
            .setPoiChangerListener(PoiChangeHandler(searchType, lifecycleScope))
            .setPoiCityInfo(dynamicBuilder.poiCityInfo)
            .setSearchType(dynamicBuilder.searchType ?: 1)
            .setBusinessName(dynamicBuilder.businessName ?: 1)
            .setPoiInputInfo(dynamicBuilder.poiInputInfo)
            .setUbtParams(dynamicBuilder.ubtParams ?: emptyMap())
            .setShowLocationMode(dynamicBuilder.showLocationMode ?: false)
            .setShowCommonMode(dynamicBuilder.showCommonMode ?: false)
            .setIsCarPool(dynamicBuilder.isCarPool ?: false)
            .setShowRecommendList(dynamicBuilder.showRecommendList ?: false)
            .setMapAreaInfoList(dynamicBuilder.mapAreaInfoList)
            .setEndAreaInfoList(dynamicBuilder.endAreaInfoList)
            .setStartAreaInfoList(dynamicBuilder.startAreaInfoList)
            .build()
        // The block runs only once the fragment is resumed. join waits for that block, which only
        // starts the service call; the chosen place is then awaited through channel.receive.
        lifecycleScope.launchWhenResumed {
            launchSearch(poiInitConfig) {
                sendResult(toIntent(it))
            }
        }.join()
        return channel.receive()
    }

    /**
     * Search type 2 gets one hint and every other value, null included, gets the other.
     */
    private fun getHintText(searchType: Int?): String {
        return when (searchType) {
            2 -> "你要去哪儿"
            else -> "从哪儿出发"
        }
    }

    /**
     * A null address gives a null Intent. Otherwise the Intent carries three extras: the
     * SearchResultItem, the from-map flag and the VehiclePoi tree.
     */
    private fun toIntent(poiAddress: HLPHPOIAddress?): Intent? {
        return poiAddress?.let { address ->
            Intent().apply {
                // Missing strings become "", and a missing or non-numeric distance becomes 0. The
                // same-city flag is true only when the address cityCode equals the city code that
                // BundleManager reports.
                putExtra(
                    KEY_SEARCH_RESULT,
                    SearchResultItem(
                        address.longAddr ?: "",
                        address.shortAddr ?: "",
                        address.distance?.toIntOrNull() ?: 0,
                        address.longitude ?: "",
                        address.latitude ?: "",
                        address.adCode ?: "",
                        address.adName ?: "",
                        address.cityCode ?: "",
                        address.cityName ?: "",
                        address.poiType ?: "",
                        address.poiId ?: "",
                        address.cityCode == BundleManager.getInstance().getCityCode(),
                        address.recommend,
                        address.businessArea ?: "",
                        address.addrType
                    ) as Serializable
                )
                putExtra(KEY_SEARCH_IS_FROM_MAP, address.isFromMap)
                putExtra(KEY_SEARCH_VEHICLE_POI_RESULT, toVehiclePoi(address) as Serializable)
            }
        }
    }

    /**
     * Builds the VehiclePoi tree from the selected address. A top-level address becomes the
     * selected root, and its own sub-POIs become children with none selected. A child address
     * keeps a separate, unselected root built from its parent. Its children are its siblings, with
     * the entry at its ranking marked as selected.
     */
    private fun toVehiclePoi(address: HLPHPOIAddress): VehiclePoi {
        val poi = convertToVehiclePoi(address)
        if (address.parentPoiAddress == null) {
            // 没有父节点时，自身即为根 POI
            poi.subPOIs = transformSubPois(address, address.subPois, null)
            poi.isSelected = true
            poi.rootPOI = poi
            poi.isRootPoi = true
        } else {
            // Sibling entries are converted against the parent address, and the ranking picks the
            // selected one. For example, ranking 2 with three siblings marks only the third as
            // selected.
            poi.subPOIs = transformSubPois(address.parentPoiAddress!!, address.siblingPois, address.ranking)
            val rootPoi = convertToVehiclePoi(address.parentPoiAddress!!)
            rootPoi.isSelected = false
            poi.rootPOI = rootPoi
            poi.isRootPoi = false
        }
        return poi
    }

    private fun transformSubPois(
        parentAddress: HLPHPOIAddress,
        subAddresses: List<HLPHPOISubAddress>?,
        selectedIndex: Int?
    ): List<VehiclePoi>? {
        // A null list gives null, not an empty list. The selection flag is set only at the
        // position equal to selectedIndex, so a null index leaves every entry unselected.
        return subAddresses?.mapIndexedTo(ArrayList()) { index, subAddress ->
            val poi = convertToVehiclePoi(subAddress.transformToPoiAddress(parentAddress))
            poi.isSelected = selectedIndex != null && selectedIndex == index
            poi
        }
    }

    /**
     * Coordinates that are missing or not numeric become 0.0. Both coordinate pairs in the
     * VehiclePoi are filled from the same two parsed values.
     */
    private fun convertToVehiclePoi(address: HLPHPOIAddress): VehiclePoi {
        return VehiclePoi(
            address.latitude?.toDoubleOrNull() ?: 0.0,
            address.longitude?.toDoubleOrNull() ?: 0.0,
            address.longitude?.toDoubleOrNull() ?: 0.0,
            address.latitude?.toDoubleOrNull() ?: 0.0,
            address.longAddr ?: "",
            address.shortAddr ?: "",
            address.cityCode ?: "",
            address.cityName ?: "",
            address.adCode ?: "",
            address.adName ?: "",
            address.poiId ?: "",
            address.poiType ?: "",
            address.recommend
        )
    }

    /**
     * If the fragment has no context, nothing is started and nothing is sent to the channel.
     */
    private fun launchSearch(initConfig: PoiModuleConfig, callback: (poiAddress: HLPHPOIAddress) -> Unit) {
        context?.let {
            // PAGE_TYPE_MAP_SEARCH and any other value start nothing and send a null result.
            when (initConfig.poiInitConfig.pageType) {
                //默认搜索，跨城
                PAGE_TYPE_DEFAULT -> {
                    startSearch(it, initConfig, callback)
                }
                //默认搜索，同城
                PAGE_TYPE_SAME_CITY_SEARCH -> {
                    startSearchWithCity(it, false, initConfig, callback)
                }
                //行程，切换终点，同城
                PAGE_TYPE_CONTINUE_SEARCH -> {
                    startSearchWithCity(it, true, initConfig, callback)
                }
                else -> {
                    sendResult(null)
                }
            }
        }
    }

    /**
     * Requires a non-empty name and code and strictly positive coordinates, so a city at 0.0 or at
     * a negative latitude or longitude counts as invalid.
     */
    private fun isValidCity(cityInfo: PoiCityInfo?): Boolean {
        if (cityInfo == null) {
            return false
        }
        return StringUtils.isNotEmpty(cityInfo.cityName) && StringUtils.isNotEmpty(cityInfo.cityCode) &&
            cityInfo.poiLon > 0.0 && cityInfo.poiLat > 0.0
    }

    /**
     * An invalid city becomes null, which startSearchWithCity passes to searchPoiInCity as the
     * city address.
     */
    private fun cityInfoToAddress(cityInfo: PoiCityInfo?): HLPHPOIAddress? {
        return if (isValidCity(cityInfo)) {
            // Coordinates are stored as strings made with Double.toString, matching the string
            // fields that toIntent and convertToVehiclePoi parse back.
            HLPHPOIAddress(
                cityName = cityInfo?.cityName,
                cityCode = cityInfo?.cityCode,
                poiName = cityInfo?.poiName,
                latitude = cityInfo?.poiLat.toString(),
                longitude = cityInfo?.poiLon.toString(),
            )
        } else null
    }

    /**
     * The service is given business name, search type, tracking parameters and the callback; no
     * city address is passed on this path.
     */
    private fun startSearch(context: Context, initConfig: PoiModuleConfig, callback: (poiAddress: HLPHPOIAddress) -> Unit) {
        PoiServiceManager.getInstance().poiMethodService.searchPoi(
            context,
            initConfig.poiInitConfig.businessName,
            initConfig.poiInitConfig.searchType,
            null,
            null,
            initConfig.poiInitConfig.ubtParams,
            callback,
        )
    }

    private fun startSearchWithCity(context: Context, isChangeEnd: Boolean, initConfig: PoiModuleConfig, callback: (poiAddress: HLPHPOIAddress) -> Unit) {
        // Same as startSearch, but adds the city address from cityInfoToAddress and the
        // isChangeEnd flag chosen by launchSearch.
        PoiServiceManager.getInstance().poiMethodService.searchPoiInCity(
            context,
            initConfig.poiInitConfig.businessName,
            initConfig.poiInitConfig.searchType,
            cityInfoToAddress(initConfig.poiInitConfig.poiCityInfo),
            isChangeEnd,
            null,
            null,
            initConfig.poiInitConfig.ubtParams,
            callback,
        )


    }

    /**
     * Runs in lifecycleScope, so the reverse-geocode lookup and the channel send happen in a
     * coroutine and the callback returns at once. Every call ends with exactly one channel send,
     * even for null data.
     */
    private fun sendResult(data: Intent?) {
        lifecycleScope.launch {
            val item = data?.getSerializableExtra(KEY_SEARCH_RESULT) as? SearchResultItem

            //  检查 cityCode 是否为空
            if (item != null && TextUtils.isEmpty(item.cityCode)) {

                //  将经纬度字符串转换为 Double，失败时为 null
                val lat = try {
                    item.lat.toDoubleOrNull()
                } catch (e: Exception) {
                    null
                }
                val lng = try {
                    item.lng.toDoubleOrNull()
                } catch (e: Exception) {
                    null
                }

                if (lat != null && lng != null) {
                    val context = AppContextHolder.getApplication()
                    if (context != null) {
                        //  获取反向地理编码信息
                        val reGeoResult = RouteSearcher.reGeoSearch(
                            context,
                            HLReGeoCodeQuery().apply {
                                appKey = "YOUR_APP_KEY"
                                secretKey = "YOUR_SECRET_KEY"
                                reGeoQueryType = "regeo_query_type_gd"
                                point = HLLatLonPoint(lat, lng)
                                radius = 100.0f
                                businessIdentify = "PoiPageStarter"
                                layLonType = "autonavi"
                            }
                        )

                        reGeoResult?.reGeoAddress?.let {
                            // The city code is replaced only when the lookup returned a non-empty
                            // one. The city name is filled only when the item has none, so an
                            // existing name is never overwritten.
                            if (!TextUtils.isEmpty(it.cityCode)) {
                                //  记录事件
                                MapUbt.ubtHitCityCodeEmpty()

                                //  更新 cityCode
                                item.cityCode = it.cityCode
                            }
                            if (!TextUtils.isEmpty(it.cityName) && TextUtils.isEmpty(item.cityName)) {
                                //  更新 cityName
                                item.cityName = it.cityName
                            }
                            //  更新 data 中的 cityCode 信息
                            data!!.putExtra(KEY_SEARCH_RESULT, item as Serializable)


                        }
                    }
                }
            }

            // Suspends until openPoiSearchPage reaches receive.
            channel.send(data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so a result with a matching request code is forwarded
        // whatever its result code, and data may be null.
        if (this.requestCode == requestCode) {
            sendResult(data)
        }
    }

    private fun attachToActivity() {
        try {
            // Returns early if already added, so repeated searches reuse the same host. The
            // activity host is used before the fragment host.
            if (isAdded) return
            dynamicBuilder.activity?.let {
                // The commit is synchronous, so isAdded is already up to date when
                // openPoiSearchPage checks it next.
                it.supportFragmentManager.beginTransaction().add(this, null).commitNowAllowingStateLoss()
                return
            }
            dynamicBuilder.fragment?.let {
                it.childFragmentManager.beginTransaction().add(this, null).commitNowAllowingStateLoss()
                return
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun reset() {
    }

}
