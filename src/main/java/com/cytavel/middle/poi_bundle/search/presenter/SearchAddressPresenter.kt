/*
 * Drives a map page where the user picks an address by dragging the map under a fixed centre. Each
 * time the camera settles, the centre is reverse-geocoded, or replaced by an attached recommended
 * pickup spot. The resolved address is shown and kept in searchResult, and the button handlers
 * hand it back when they finish the activity. Returned data takes one of two shapes: a plain map
 * when the page was opened from common addresses, otherwise SearchResultParams. bindConfig must
 * run before requestLocation, because requestLocation reads searchType, isCarpool, areaInfo and
 * cityInfo to set up the top views, the camera and the recommended spots.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.text.TextUtils
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.base.CoverBase
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.middle.poi_bundle.MapGeocodeHelper
import com.cytavel.middle.poi_bundle.manager.LbsSearchHelper
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConstants
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleExposeUbtValues
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.middle.poi_bundle.utils.AndroidBase64
import com.cytavel.middle.poi_bundle.utils.GeoAddressUtils
import com.cytavel.middle.poi_bundle.utils.InflateUtils
import com.cytavel.middle.poi_bundle.utils.LatLngPredicate
import com.cytavel.middle.poi_bundle.utils.PolygonOverlay
import com.cytavel.middle.poi_bundle.utils.VehiclePolygonOptions
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.utils.getDp

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.middle.poi_bundle.search.presenter.PoiSearchPresenter.PoiSearchView

import java.io.Serializable

import kotlinx.coroutines.launch

/**
 * Listens to camera changes, touches and geocode callbacks from AMap, and to map status events
 * from the POI service. Results reach the screen through PoiSearchView.
 */
class SearchAddressPresenter(
    mContext: Context,
    private val view: PoiSearchView,
    private val aMap: AMap,
    private var mapPoiService: IMapPOIService?
) : LoginPresenter(mContext, view), AMap.OnCameraChangeListener, AMap.OnMapTouchListener,
    GeocodeSearch.OnGeocodeSearchListener, POIMapListener, PoiSearchPresenter {

    /**
     * Both distances are computed once, on first use, and drawAreaPolygon uses them to turn a
     * radius in metres into degree offsets.
     */
    companion object {
        /**
         * 纬度1度的实际距离(米)，也就是1纬的实际距离
         */
        val latDegreeDistance by lazy {
            AMapUtils.calculateLineDistance(LatLng(30.0, 110.0), LatLng(31.0, 110.0))
        }

        /**
         * 经度1度的实际距离(米)，也就是1经的实际距离
         */
        val lngDegreeDistance by lazy {
            // Measured along 31°N. East-west distance per degree shrinks with latitude (about 95
            // km here, against about 111 km per degree of latitude), so the value fits the area
            // near that latitude.
            AMapUtils.calculateLineDistance(LatLng(31.0, 110.0), LatLng(31.0, 111.0))
        }
    }

    // 最后一次选中的地址
    private var searchResult: SearchResultItem? = null

    // 地图工具
    private var mapLocationManager: MapManager? = null

    // 当前地图的中心点是否动过
    private var hasCameraMoved = false

    // 地图上绘制的推荐上车点
    private var recommendSpotManager: RecommendSpotManager? = null

    // 地图中心点附近的推荐上车点
    private var recommendSpotInfo: RecommendSpotInfo? = null

    //搜索类型，默认是0
    private  var searchType = 0

    // 城市信息，可带有经纬度
    private var cityInfo: PoiCityInfo? = null

    // UBT透传字段
    private var ubtParams: Map<String, String>? = null

    //区域搜索信息
    private var areaInfo: AreaInfo? = null

    //用户指定范围区域
    private var polygonChecker: LatLngPredicate? = null

    /**
     * Carpool mode moves the camera on this AMap directly; otherwise camera moves go through
     * mapPoiService.
     */
    private var isCarpool: Boolean = false

    //是否是从常用地址进入的搜索
    private var isFromCommonLike: Boolean = false

    /**
     * Built lazily from context on first access.
     */
    private val geocodeSearch by lazy { GeocodeSearch(context) }

    /**
     * Holds the most recent one-shot location listeners so that onDestroy can unregister any still
     * pending.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var locationFailListener: LocationManager2.LocationFailListener? = null

    private fun LatLng.toLatLonPoint() = LatLonPoint(latitude, longitude)

    /**
     * Animates to the point at the default zoom of 17.
     */
    private fun moveCamera(lat: Double, lng: Double, map: AMap) {
        LatLng(lat, lng).animateCamera2(map)
    }

    /**
     * Animates over 800 ms. If the animation is cancelled, it jumps straight to the same target
     * and zoom, so the camera still ends there. A null point or map does nothing.
     */
    private fun LatLng?.animateCamera2(map: AMap?, zoom: Float = 17F) {
        if (this != null && map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(this, zoom), 800, object : AMap.CancelableCallback {
                override fun onCancel() {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(this@animateCamera2, zoom))
                }

                override fun onFinish() {

                }
            })
        }
    }

    /**
     * 协程化逆地理解析
     */
    private fun requestRegeocode(point: LatLonPoint) {
        // The request runs inside a coroutine launched on `coroutine`, so this call returns before
        // the address is resolved.
        coroutine?.launch {
            queryRegeocodeSuspend(point)
        }
    }

    /**
     * Reverse-geocodes a point within radius metres (200 by default) and turns the answer into the
     * displayed address and searchResult. Any error code other than 0 only records an exposure
     * event; a null result also takes that branch and is reported with code 0. It mirrors
     * onRegeocodeSearched but reads name/cityName from the helper's result types.
     */
    suspend fun queryRegeocodeSuspend(point: LatLonPoint, radius: Float = 200f) {
        val result = MapGeocodeHelper
            .reverseGeocode(context, point.latitude, point.longitude, radius, "SearchAddrMapPresenterImpl")
        if (result?.errorInfo?.errorCode != 0) {
            //高德地图错误率
            PoiMiddleUbt.trackExpose(PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,
                getMapUbtParams(),
                getSearchUbtParams(),
                "errorScene" to "3",
                "errorCode" to "${result?.errorInfo?.errorCode ?: 0}")
        }else{
            // A success without an address object leaves the previous searchResult untouched.
            val regeocodeAddress = result?.reGeoAddress ?: return
            val finalLat = result?.reGeoQuery?.point?.lat ?: 0.0
            val finalLng = result?.reGeoQuery?.point?.lng ?: 0.0
            // Uses the nearest POI's name as the title when there is one, otherwise the formatted
            // address.
            var title = regeocodeAddress.pois.firstOrNull()?.name ?: regeocodeAddress.formatAddress
            var detail = regeocodeAddress.formatAddress
            var cityCode = regeocodeAddress.cityCode
            var adCode = regeocodeAddress.adCode
            var district = regeocodeAddress.district
            var city = regeocodeAddress.cityName
            // When no city name comes back, the district stands in for it.
            if (TextUtils.isEmpty(city)) {
                city = regeocodeAddress.district
            }
            val businessArea = regeocodeAddress.businessAreas.firstOrNull()
            val areaName = businessArea?.name ?: ""
            // Treated as a recommended spot only when the spot manager has snapped to a spot and
            // spot info is present.
            val isRecommend =
                if (recommendSpotManager?.isAttached == true && recommendSpotInfo != null) true else false
            // Compares the configured city code with the code of the located city; this becomes
            // inCity on the result.
            val isCityCode = cityInfo?.cityCode == LocationManager2.getInstance().cityCode//是否是城市搜索
            var latValue = finalLat
            var lngValue = finalLng
            // Title and coordinates come from the snapped spot instead of the map centre, so the
            // returned point is the spot itself.
            if (isRecommend) {
                title = recommendSpotInfo?.title ?: ""
                latValue = recommendSpotInfo?.location?.latitude ?: 0.0
                lngValue = recommendSpotInfo?.location?.longitude ?: 0.0
            }
            // Inside the polygon, the text after the last '市' is dropped and the area name
            // appended. For example, city "杭州市" has '市' at index 2, giving "杭州" plus areaName.
            // With no '市', the whole city is kept; an empty prefix falls back to the district.
            // Outside the polygon, the plain city or district is shown.
            val origin = polygonChecker?.let {
                if (it.test(LatLng(latValue, lngValue))) {
                    val index =
                        city.indexOfLast { c -> c == '市' }.takeUnless { i -> i < 0 } ?: city.length
                    (city.substring(0, index).takeIf { it.isNotEmpty() }
                        ?: district) + (areaInfo?.areaName ?: "")
                } else {
                    city.takeIf { it.isNotEmpty() } ?: district
                }
            }
            // Without a polygon the message is the city, or the district when the city is empty.
            val addrMsg = origin ?: city.takeIf { it.isNotEmpty() } ?: district
            view.showAddrMsg(addrMsg, title, detail)
            val poiLevel = GeoAddressUtils.poiLevel(regeocodeAddress, isRecommend)
            // The poi index is 0 and coordinates are stored as strings; the button handlers return
            // this item.
            searchResult = SearchResultItem(detail, title, 0, lng = "$lngValue", lat = "$latValue", adCode = adCode,
                cityCode = cityCode, cityName = city, adName = district, inCity = isCityCode,
                recommend = isRecommend, businessArea = areaName,
                poiLevel = poiLevel)
            PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP, getMapUbtParams(), getSearchUbtParams(),
                "" to (searchResult?.lat ?: ""),
                "" to (searchResult?.lng ?: ""),
                "" to (searchResult?.name ?: ""),
                "" to (searchResult?.poiId ?: ""))
        }
    }


    /**
     * Sets up the map after bindConfig. It creates the map manager, registers this presenter for
     * camera and touch events, and clears the location source. Outside carpool, it registers with
     * the POI service and starts recommended spots only for start searches. Then it positions the
     * camera through updateTopViews. Start searches also build the local spot manager, after
     * updateTopViews, so any autoAttachEnable change made there is already applied.
     */
    override fun requestLocation() {
        mapLocationManager = MapManager(context, aMap, true)
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMapTouchListener(this)
        aMap.setLocationSource(null)

        if (!isCarpool) {
            mapPoiService?.let {
                it.setMapStatusListener(this)
                if (searchType == SearchType.START.type) {
                    it.startRecommendSpot()
                } else {
                    it.stopRecommendSpot()
                }
            }
        }

        updateTopViews()
        if (searchType == SearchType.START.type) {
            initRecommendSpot()
        }
    }

    /**
     * A null config leaves searchType 0 and both flags false. Only the first entry of
     * mapAreaInfoList is used as the area.
     */
    override fun bindConfig(config: PoiModuleConfig?) {
        cityInfo = config?.poiInitConfig?.poiCityInfo
        searchType = config?.poiInitConfig?.searchType ?: 0
        ubtParams = config?.poiInitConfig?.ubtParams
        this.areaInfo = config?.poiInitConfig?.mapAreaInfoList?.firstOrNull()
        this.isCarpool = config?.poiInitConfig?.isCarPool == 1
        this.isFromCommonLike = (config?.poiInitConfig?.isFromCommonLike == 1) ?: false
    }

    /**
     * Returns the current selection and does nothing until an address has been resolved. From
     * common addresses it sends the fields as a plain map under "key.search.result"; otherwise it
     * sends SEARCH_FINISH with the item. Analytics are recorded afterwards, and only for start or
     * end searches.
     */
    override fun onCancelClick() {
        if (searchResult == null) {
            return
        }
        // 如果是从常用地址进入的这个页面，直接在这个页面回调
        if(this.isFromCommonLike){
            val map = HashMap<String, Any?>()
            map["address"] = searchResult?.address.orEmpty()
            map["name"] = searchResult?.name.orEmpty()
            map["lng"] = searchResult?.lng.orEmpty()
            map["lat"] = searchResult?.lat.orEmpty()
            map["adCode"] = searchResult?.adCode.orEmpty()
            map["cityCode"] = searchResult?.cityCode.orEmpty()
            map["cityName"] = searchResult?.cityName.orEmpty()
            map[""] = searchResult?.poiId.orEmpty()
            val intent = Intent()
            intent.putExtra("key.search.result", mapOf("searchResult" to map) as Serializable)
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        }else{
            finishWithResult(ActionType.SEARCH_FINISH.type, searchResult)
        }
        val data = hashMapOf<String, String?>()
        data["searchText"] = ""
        data["cityName"] = searchResult?.cityName ?: ""
        data["cityCode"] = searchResult?.cityCode ?: ""
        if (searchType == SearchType.START.type) {
            data["start_addressname"] = searchResult?.name ?: ""
            data["start_POIID"] = searchResult?.poiId ?: ""
            data["start_lon"] = searchResult?.lng ?: ""
            data["start_lat"] = searchResult?.lat ?: ""
            data["start_ad_type"] = "5"
        } else if (searchType == SearchType.END.type) {
            data["end_addressname"] = searchResult?.name ?: ""
            data["end_POIID"] = searchResult?.poiId ?: ""
            data["end_lon"] = searchResult?.lng ?: ""
            data["end_lat"] = searchResult?.lat ?: ""
            data["end_ad_type"] = "5"
        } else {
            // Other search types finish without sending this click event.
            return
        }
        PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.POI_MAP_AFFIRM_CLICK, getMapUbtParams(), getSearchUbtParams(), data)
    }

    /**
     * Finishes so the caller can open text search. The common-address path returns an empty
     * searchResult string; the other path passes the current selection with SEARCH_ADDRESS.
     */
    override fun refreshAddress() {
        PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_ADDRESS_INPUT_CLICK, getMapUbtParams(), getSearchUbtParams(), hashMapOf())
        //从常用地址进入
        if(this.isFromCommonLike){
            val intent = Intent()
            intent.putExtra("key.search.result", mapOf("searchResult" to "") as Serializable)
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        }else{
            finishWithResult(ActionType.SEARCH_ADDRESS.type, searchResult)
        }
    }

    /**
     * Finishes so the caller can switch city. The common-address path only flags firstShowCity
     * "1".
     */
    override fun onCityClick() {
        PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_CITY_INPUT_CLICK, getMapUbtParams(), getSearchUbtParams(), hashMapOf())
        //从常用地址进入
        if(this.isFromCommonLike){
            val intent = Intent()
            intent.putExtra("key.search.result", mapOf("searchResult" to mapOf("firstShowCity" to "1")) as Serializable)
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        }else{
            polygonChecker?.let {
                val isPositionInPolygon = it.test(aMap.cameraPosition.target)
               // 搜索类型为2或位置不在指定区域内时按城市搜索，否则按区域搜索
                val finalType = when {
                    2 == this.searchType || !isPositionInPolygon -> ActionType.SEARCH_CITY.type
                    else -> ActionType.SEARCH_CITY_AREA.type
                }
                // The camera target decides between city and city-area search; without a polygon
                // the action is always SEARCH_CITY.
                finishWithResult(finalType, searchResult)
            } ?: finishWithResult(ActionType.SEARCH_CITY.type, searchResult)
        }
    }

    /**
     * Leaves without a selection: SEARCH_CANCEL with a null item, or an empty searchResult string
     * from common addresses. The event still logs the last selected name and its length, e.g. "西湖"
     * gives "2".
     */
    override fun onConfirmClick() {
        //取消按钮，不管时终点还是起点都是同样的返回
        if(this.isFromCommonLike){
            val intent = Intent()
            intent.putExtra("key.search.result", mapOf("searchResult" to "") as Serializable)
            view.setResult(Activity.RESULT_OK, intent)
            view.finish()
        }else{
            //取消
            finishWithResult(ActionType.SEARCH_CANCEL.type, null)
        }
        val data = hashMapOf<String, String?>()
        data["input_word_content"] = searchResult?.name.orEmpty()
        data["city_name"] =searchResult?.cityName.orEmpty()
        data["input_word_number"] = searchResult?.name.orEmpty().length.toString()
            PoiMiddleUbt.trackClickHash(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_CANCEL_CLICK, getMapUbtParams(), getSearchUbtParams(), data)
    }

    /**
     * Re-centres on the user's last known location. Without one, it registers one-shot success and
     * failure listeners; each removes itself when it fires. A failure only tells the view.
     */
    override fun clearSearchInput() {
        LocationManager2.getInstance().lastLocation?.run {
            moveCamera(latitude, longitude, aMap)
        } ?: run {
            LocationManager2.getInstance().addLocationListener(object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    LocationManager2.getInstance().removeLocationListener(this)
                    location.run {
                        moveCamera(latitude, longitude, aMap)
                    }
                }
            }.also { locationListener = it })
            LocationManager2.getInstance().addFailListener(object : LocationManager2.LocationFailListener {
                override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                    LocationManager2.getInstance().removeFailListener(this)
                    view.onLocationFail()
                }
            }.also { locationFailListener = it })
        }
    }

    /**
     * Each call builds a new map, so callers can add to it without touching presenter state.
     */
    override fun getSearchUbtParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("search_type", searchType.toString())
        }
    }

    /**
     * Copies the pass-through UBT params into a new map; empty when none were configured.
     */
    override fun getMapUbtParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            ubtParams?.let {
                putAll(it)
            }
        }
    }

    /**
     * Moves the POI service map to the user's location rather than releasing anything.
     * updateTopViews and onGeocodeSearched use it as the non-carpool fallback. When no fix exists
     * yet it waits with one-shot listeners, like clearSearchInput.
     */
    override fun onPageDestroy() {
        val lastLocation = LocationManager2.getInstance().lastLocation
        if (lastLocation != null) {
            mapPoiService?.moveTo(lastLocation.latitude, lastLocation.longitude)
        } else {
            LocationManager2.getInstance().addLocationListener(object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    LocationManager2.getInstance().removeLocationListener(this)
                    location.let {
                        getMapService()?.moveTo(it.latitude, it.longitude)
                    }
                }
            }.also { locationListener = it })
            LocationManager2.getInstance().addFailListener(object : LocationManager2.LocationFailListener {
                override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                    LocationManager2.getInstance().removeFailListener(this)
                    view?.onLocationFail()
                }
            }.also { locationFailListener = it })
        }
    }

    /**
     * Runs repeatedly while the map moves. Only the first call of a move starts the refresh
     * animation, because hasCameraMoved stays true until onCameraChangeFinish resets it. With a
     * polygon, the view is told on every frame whether the centre is inside it.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {
        if (!hasCameraMoved) {
            hasCameraMoved = true
            view.startRefreshAnim()
        }
        // Business type 1 shows the start-address prompt during the move; other types show the
        // normal title.
        view.showTopMsg(if (view.getBusinessType() == 1) {
            getString(R.string.poi_tips_select_start_addr)
        } else {
            getTitleText()
        })
        cameraPosition?.let {
            polygonChecker?.let {
                val isPositionInPolygon = it.test(cameraPosition.target)
                view.onPositionInPolygon(isPositionInPolygon)
            }
        }
    }

    // 是否是第一次地图移动结束
    private var isFirstCameraChange = true

    // 推荐上车点是否自动吸附
    private var autoAttachEnable = true

    /**
     * Runs once the camera settles. It stops the animation, resets the title and starts a
     * reverse-geocode of the current camera target. The polygon check comes last, so the
     * out-of-area message replaces the title just set.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        if (!isFirstCameraChange && searchResult?.recommend == true) {
            PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT, getMapUbtParams(), getSearchUbtParams(),
                "lat" to (searchResult?.lat ?: ""),
                "lon" to (searchResult?.lng ?: ""),
                "" to (searchResult?.name ?: ""),
                "" to (searchResult?.poiId ?: ""))
        }

        hasCameraMoved = false
        view.stopRefreshAnim()
        view.showTopMsg(getTitleText())
        if (aMap.cameraPosition != null) {
            // Reads the target from aMap.cameraPosition rather than from the parameter, so it
            // works even when the callback passes null.
            requestRegeocode(aMap.cameraPosition.target.toLatLonPoint())
        }
        isFirstCameraChange = false
        cameraPosition?.let {
            polygonChecker?.let {
                val isPositionInPolygon = it.test(cameraPosition.target)
                view.onPositionInPolygon(isPositionInPolygon)
                if (!isPositionInPolygon) {
                    view.showTopMsg(getString(when (searchType) {
                        SearchType.START.type -> R.string.poi_tips_not_in_area_on
                        SearchType.END.type -> R.string.poi_tips_not_in_area_off
                        else -> R.string.poi_tips_not_in_area
                    }))
                }
            }
        }
    }

    /**
     * These accessors are called from inside coroutine and listener lambdas declared in this
     * class.
     */
    fun getView() = view

    fun getAMap(): AMap = aMap

    fun getMapService() = mapPoiService

    /**
     * Releases the map and spot managers and unregisters any one-shot location listeners still
     * held in the fields.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapLocationManager?.destroy()
        recommendSpotManager?.destroy()
        locationListener?.let { LocationManager2.getInstance().removeLocationListener(it) }
        locationFailListener?.let { LocationManager2.getInstance().removeFailListener(it) }
    }

    /**
     * Handles only resultID 1000. The first geocoded address is centred, locally in carpool or
     * through the POI service otherwise. A null or empty list falls back to the user's location;
     * other result codes are ignored here.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, resultID: Int) {

        if (resultID == 1000) {
            geocodeResult?.geocodeAddressList?.takeIf { it.isNotEmpty() }?.let {
                it.firstOrNull()?.let {
                    val lat = it.latLonPoint.latitude
                    val lng = it.latLonPoint.longitude
                    if (this.isCarpool) {
                        moveCamera(lat, lng, aMap)
                      } else {
                        mapPoiService?.moveTo(lat, lng)
                    }
                }
            } ?: run {
                if (this.isCarpool) {
                    clearSearchInput()
                } else {
                    onPageDestroy()
                }
            }
        }
    }

    /**
     * Callback counterpart of queryRegeocodeSuspend, using title and city from the AMap result. A
     * retryable failure refetches through LbsSearchHelper and re-enters with code 1000; if that
     * fetch returns null, the let skips it.
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultID: Int) {

        if (resultID == 1000) {
            regeocodeResult?.let {

                var finalLat = it.regeocodeQuery.point.latitude
                var finalLng = it.regeocodeQuery.point.longitude

                var title =
                    it.regeocodeAddress.pois.firstOrNull()?.title ?: it.regeocodeAddress.formatAddress
                var detail = it.regeocodeAddress.formatAddress
                var cityCode = it.regeocodeAddress.cityCode
                var adCode = it.regeocodeAddress.adCode
                var district = it.regeocodeAddress.district
                var city = it.regeocodeAddress.city
                if (TextUtils.isEmpty(city)) {
                    city = it.regeocodeAddress.district
                }

                val businessArea = it.regeocodeAddress.businessAreas.firstOrNull()
                val areaName = businessArea?.name ?: ""

                val isRecommend =
                    if (recommendSpotManager?.isAttached == true && recommendSpotInfo != null) true else false
                val isCityCode = cityInfo?.cityCode == LocationManager2.getInstance().cityCode//是否是城市搜索

                // Snapped recommended spot overrides the centre's title and coordinates, as in
                // queryRegeocodeSuspend.
                if (isRecommend) {
                    title = recommendSpotInfo?.title ?: ""
                    finalLat = recommendSpotInfo?.location?.latitude ?: 0.0
                    finalLng = recommendSpotInfo?.location?.longitude ?: 0.0
                }

                // Same message rule as queryRegeocodeSuspend: trimmed city before the last '市'
                // plus the area name inside the polygon, otherwise the city or the district.
                val addrMsg =
                    polygonChecker?.let { checker ->
                        if (checker.test(LatLng(finalLat, finalLng))) {
                            (city
                                .substring(
                                    0,
                                    city.indexOfLast { it == '市' }.takeUnless { index -> index < 0 } ?: city.length)
                                .takeIf { it.isNotEmpty() }
                                ?: district) + (areaInfo?.areaName ?: "")
                        } else {
                            city.takeIf { it.isNotEmpty() } ?: district
                        }
                    } ?: city.takeIf { it.isNotEmpty() } ?: district
                view.showAddrMsg(addrMsg, title, detail)

                val poiLevel = GeoAddressUtils.poiLevel(it.regeocodeAddress, isRecommend)

                searchResult = SearchResultItem(detail, title, 0, lng = "$finalLng", lat = "$finalLat", adCode = adCode,
                    cityCode = cityCode, cityName = city, adName = district, inCity = isCityCode,
                    recommend = isRecommend, businessArea = areaName,
                    poiLevel = poiLevel)
                PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP, getMapUbtParams(), getSearchUbtParams(),
                    "" to (searchResult?.lat ?: ""),
                    "" to (searchResult?.lng ?: ""),
                    "" to (searchResult?.name ?: ""),
                    "" to (searchResult?.poiId ?: ""))
            }
        } else if (LbsSearchHelper.isRetryableCode(resultID) && regeocodeResult != null) {
            coroutine.launch {
                // The pair holds longitude first, and fetchRegeocodeResult receives longitude and
                // then latitude.
                val coordinate = regeocodeResult.regeocodeQuery.point.longitude to
                        regeocodeResult.regeocodeQuery.point.latitude
                val fallbackResult = LbsSearchHelper.fetchRegeocodeResult(coordinate.first, coordinate.second)
                onRegeocodeSearched(fallbackResult, 1000)
            }
        }
        // The original failure code is recorded even when a retry was started.
        if(resultID != 1000){
            //高德地图错误率
            PoiMiddleUbt.trackExpose(PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,
                getMapUbtParams(),
                getSearchUbtParams(),
                "errorScene" to "3",
                "errorCode" to "$resultID")
        }
    }

    /**
     * Any touch turns auto-attach back on once it has been turned off, so spots snap again after
     * the user starts interacting.
     */
    override fun onTouch(event: MotionEvent?) {
        if (!autoAttachEnable) {
            autoAttachEnable = true
            recommendSpotManager?.isAutoAttachEnable = true
        }
    }

    /**
     * Creates the manager that draws recommended pickup spots around the centre: a 200 m search
     * radius and 3 spots. The auto-attach flag starts at its current value. Its callbacks are
     * empty; attachment is read later through isAttached and recommendSpotInfo during
     * reverse-geocoding.
     */
    private fun initRecommendSpot() {
        recommendSpotManager = CoverBase.createRecommendSpotManager(context, aMap, RecommendSpotOptions().apply {
            textColor(ContextCompat.getColor(context, R.color.poi_color_0278ff))
            breatheCircleColor(ContextCompat.getColor(context, R.color.poi_color_800278FF))

        }).apply {
            recommendSpotSearchRadius = 200
            spotCount = 3
            isAutoAttachEnable = autoAttachEnable
            isBusinessAreaAdsorbEnable = false
            setAttachDistance(SearchConstants.RECOMMAND_ADDR_ATTACH_DISTANCE, 1)
            setAttachRecommendSpotCallback(object : RecommendSpotManager.AttachRecommendSpotCallback {
                override fun onFail() {
                }

                override fun onSuccess(recommendSpotInfo: RecommendSpotInfo) {
                }

                override fun onFarFromSpot(spotInfo: RecommendSpotInfo) {
                }

                override fun onQueried(spotInfo: List<RecommendSpotInfo>?, hasSpot: Boolean) {
                }
            })
        }
    }

    /**
     * 返回搜索结果
     * @param action 操作
     * @param item 地址信息
     */
    private fun finishWithResult(action: Int?, item: SearchResultItem?) {
        // Packs the action, item and configured area into SearchResultParams under
        // "key.search.result.params", marked as a map selection, and finishes. A null action
        // becomes SEARCH_CANCEL.
        val resultParams = SearchResultParams()
        resultParams.action = action ?: ActionType.SEARCH_CANCEL.type
        resultParams.searchResult = item
        resultParams.areaResult = areaInfo
        resultParams.isMapSelect = 1
        val intent = Intent()
        intent.putExtra("key.search.result.params", resultParams)
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * 获取标题文字
     */
    private fun getTitleText(): String {
        // Search types not listed keep the initial blank title.
        var titleText = ""
        when {
            searchType == SearchType.START.type -> {
                titleText = getString(R.string.poi_from_where)
            }
            searchType == SearchType.END.type -> {
                titleText = getString(R.string.poi_to_where)
            }
            searchType == SearchType.HOME.type -> {
                titleText = getString(R.string.poi_input_home_address)
            }

            searchType == SearchType.COMPANY.type -> {
                titleText = getString(R.string.poi_input_company_address)
            }

            searchType == SearchType.EXPRESS_START.type -> {
                titleText = getString(R.string.poi_start_address)
            }

            searchType == SearchType.EXPRESS_END.type -> {
                titleText = getString(R.string.poi_end_address)
            }
        }
        return titleText
    }

    /**
     * 获取输入框里的内容提示
     */
    private fun getHintText(): String {
        // Home and company searches reuse their title strings as hints; other unlisted types get a
        // blank hint.
        return when {
            searchType == SearchType.START.type -> {
                getString(R.string.poi_to_hint_from_where)
            }
            searchType == SearchType.END.type -> {
                getString(R.string.poi_to_tips_to_where)
            }
            searchType == SearchType.HOME.type -> {
                getString(R.string.poi_input_home_address)
            }

            searchType == SearchType.COMPANY.type -> {
                getString(R.string.poi_input_company_address)
            }

            searchType == SearchType.EXPRESS_START.type -> {
                getString(R.string.poi_start_address)
            }

            searchType == SearchType.EXPRESS_END.type -> {
                getString(R.string.poi_end_address)
            }
            else -> ""
        }
    }

    /**
     * 获取确认文字
     */
    private fun getConfirmText(): String {
        // Start and end searches use carpool-specific confirm texts when isCarpool is set; other
        // types share one generic text.
        return when {
            searchType == SearchType.START.type -> {
                when {
                    isCarpool -> getString(R.string.poi_confirm_on_point)
                    else -> getString(R.string.poi_confirm_from_where_new)
                }
            }
            searchType == SearchType.END.type -> {
                when {
                    isCarpool -> getString(R.string.poi_confirm_off_point)
                    else -> getString(R.string.poi_confirm_to_where_new)
                }
            }
            else -> getString(R.string.poi_confirm_select)
        }
    }

    /**
     * 按照上车地点类型更新头部
     * 还原入参
     */
    private fun updateTopViews() {
        // The case order sets the precedence: an area polygon is drawn first. Otherwise preset
        // non-zero coordinates are centred, a city different from the located one is geocoded by
        // name, and as a last resort the map goes to the user's location.
        view.onTopBobbleShow(isStartOrEndSearch())
        view.onInitText(getHintText(), getConfirmText())
        view.showTopMsg(getTitleText())
        if(!isCarpool){
            // Placeholder shown outside carpool until an address arrives.
            view.onHLInitText("正在获取位…")
        }

        when {
            areaInfo != null -> {
                drawAreaPolygon()
            }
            // Coordinates count as set only when both latitude and longitude are non-zero.
            cityInfo != null && cityInfo?.poiLat != 0.0 && cityInfo?.poiLon != 0.0 -> { // 入参设置了经纬度
                if (this.isCarpool) {
                    // Turning auto-attach off before initRecommendSpot runs keeps the preset point
                    // from snapping to a nearby spot until the user touches the map.
                    autoAttachEnable = false
                    moveCamera(cityInfo?.poiLat ?: 0.0, cityInfo?.poiLon ?: 0.0, aMap)
                } else {
                    mapPoiService?.moveTo(cityInfo?.poiLat ?: 0.0, cityInfo?.poiLon ?: 0.0) ?: return
                }
            }
            cityInfo != null && LocationManager2.getInstance().cityCode != cityInfo?.cityCode -> {
                // Only errorCode 10000 is acted on. Any other code leaves the camera where it is.
                // A success without coordinates falls back to the user's location.
                coroutine.launch {
                    val result = MapGeocodeHelper
                        .geocode(context, cityInfo?.cityName.orEmpty(), cityInfo?.cityCode.orEmpty(),
                            "POISparrowGetGeocodeResult")
                    if (result.errorInfo?.errorCode == 10000) {
                        val location = result.geoAddress?.latLonPoint
                        location?.let {
                            if (this@SearchAddressPresenter.isCarpool) {
                                moveCamera(it.latitude, it.longitude, getAMap())
                            } else {
                                getMapService()?.moveTo(it.latitude, it.longitude)
                            }
                        } ?: run {
                            if (this@SearchAddressPresenter.isCarpool) {
                                clearSearchInput()
                            } else {
                                onPageDestroy()
                            }
                        }
                    }
                }
            }
            else -> {
                if (this.isCarpool) {
                    clearSearchInput()
                } else {
                    onPageDestroy()
                }
            }
        }
        // Carpool pages hide the reset button, show the area tips and use their own button
        // background.
        if (this.isCarpool) {
            view.hideRestButton()
            view.showAreaTips()
            view.modifyButtonBackground(R.drawable.poi_shape_carpool_bg)
        }
    }

    /**
     * 画指定区域
     */
    private fun drawAreaPolygon() {
        // Decodes the area string with Base64, decompresses it and parses it into points. The
        // points are drawn as a polygon, which also becomes polygonChecker for every later in-area
        // test. When a numeric centre is given, the view is framed around it at the farthest
        // point's distance; otherwise it fits the points' bounds.
        areaInfo?.areaInfo?.let { encryptStr ->
            val center = if (!areaInfo?.lat.isNullOrEmpty() && !areaInfo?.lon.isNullOrEmpty()) {
                val lat = areaInfo?.lat!!.toDoubleOrNull()
                val lng = areaInfo?.lon!!.toDoubleOrNull()
                if (lat != null && lng != null) {
                    LatLng(lat, lng)
                } else {
                    null
                }
            } else {
                null
            }
            var length = 0f
            AndroidBase64.decode(encryptStr).let {
                LatLngBounds.builder().run {
                    InflateUtils.decompress(it).split(*arrayOf<String>()).map {
                        it.trim().split(*arrayOf<String>()).map {
                            it.toDoubleOrNull()
                        }.let {
                            // Entries need two numeric values and store longitude first, so index
                            // 1 becomes latitude and index 0 longitude. Other entries are dropped
                            // by filterNotNull.
                            if (it.size > 1 && it[0] != null && it[1] != null) {
                                LatLng(it[1]!!, it[0]!!).also {
                                    center?.let { c ->
                                        val distance = AMapUtils.calculateLineDistance(c, it)
                                        if (distance > length) {
                                            length = distance
                                        }
                                    }
                                    include(it)
                                }
                            } else {
                                null
                            }
                        }
                    }.filterNotNull().let {
                        polygonChecker = PolygonOverlay(aMap).applyOptions(VehiclePolygonOptions(it, "",
                            Color.parseColor(""),
                            Color.parseColor("")
                        ))
                    }
                    // A square window around the centre. For example, a farthest point at 2220 m
                    // gives about 0.02° of latitude and 2220/95200 ≈ 0.023° of longitude on each
                    // side. The fourth padding value is larger than the other three.
                    if (length != 0f && center != null) {
                        val latLen = length / latDegreeDistance
                        val lngLen = length / lngDegreeDistance
                        // 以中心点和最远距离重新计算显示范围
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(LatLngBounds.builder()
                            .include(LatLng(center.latitude + latLen, center.longitude + lngLen))
                            .include(LatLng(center.latitude - latLen, center.longitude - lngLen))
                            .build(), getDp(20),
                            getDp(20),
                            getDp(20),
                            getDp(70)))
                    } else {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(build(), getDp(20),
                            getDp(20),
                            getDp(20),
                            getDp(70)))
                    }
                }


            }
        }
    }


    /**
     * Drives whether the top bubble is shown.
     */
    private fun isStartOrEndSearch() =
        searchType == SearchType.START.type || searchType == SearchType.END.type

}
