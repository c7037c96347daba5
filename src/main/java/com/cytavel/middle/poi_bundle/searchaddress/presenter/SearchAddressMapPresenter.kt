/*
 * Lets the user pick an address by panning a map. Each time the camera settles, the centre point
 * is reverse-geocoded into a SearchResultItem, which the view shows and which becomes the current
 * selection. search() must store the type, history, city and extra parameters before destroy()
 * runs. destroy() wires the camera, touch and geocode listeners and picks the start position. For
 * the START type only, it also adds a pick-up spot manager, whose attach state can replace the
 * geocoded name and coordinates with those of a recommended spot. The confirm, address, city and
 * cancel actions all end the screen through finishWithResult with an action code, and onDestroy
 * releases the managers and any pending location listeners.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.base.CoverBase
import com.cytavel.middle.poi_bundle.MapGeocodeHelper
import com.cytavel.middle.poi_bundle.manager.LbsSearchHelper
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConstants
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleExposeUbtValues
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.middle.poi_bundle.utils.GeoAddressUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import kotlinx.coroutines.launch

/**
 * destroy() registers this instance as the camera, touch and geocode listener, so every callback
 * below reads and writes the fields of this one object.
 */
class SearchAddressMapPresenter(
    mContext: Context,
    val view: SearchAddressPresenter.SearchAddressView,
    val aMap: AMap
) : LoginPresenter(mContext, view), AMap.OnCameraChangeListener,
    AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener, SearchAddressPresenter {

    companion object {
    }

    /**
     * Latest place built from a reverse-geocode result. It stays null until one succeeds, and
     * while it is null the confirm action in loadHistory does nothing.
     */
    private var selectedItem: SearchResultItem? = null

    /**
     * Created in destroy() and released in onDestroy().
     */
    private var mapManager: MapManager? = null
    private var isCameraRefreshing = false//地图是否正在移动中

    private var recommendSpotManager: RecommendSpotManager? = null
    /**
     * It counts as the chosen spot only while recommendSpotManager also reports isAttached.
     */
    private var recommendSpotInfo: RecommendSpotInfo? = null//推荐上车点信息

    /**
     * Set by search() and compared with SearchType codes. It picks the hint texts, the ubt
     * search_type value and whether pick-up spots are set up.
     */
    private var searchType: Int = 0
    private var historyInfo: SearchHisInfo? = null
    private var cityInfo: CityInfo? = null
    /**
     * Extra key/value pairs copied into every exposure and click event through getExposeParams.
     */
    private var extraParams: Map<String, String>? = null

    /**
     * Used for the city-name lookup in setupInitialPosition; its results arrive in
     * onGeocodeSearched.
     */
    private val geocodeSearch: GeocodeSearch by lazy { GeocodeSearch(context) }

    /**
     * Lets onCameraChangeFinish skip the move-away event for the first camera stop and report only
     * the stops after it.
     */
    private var isFirstCameraFinish = true

    /**
     * Turned off when the screen opens at a history point, so the map does not snap away from it
     * to a pick-up spot; the first map touch turns it back on.
     */
    private var autoAttachEnabled = true

    private var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Kept so that onDestroy can unregister the one-shot location callbacks added by cancelSearch
     * if they never fired.
     */
    private var locationFailListener: LocationManager2.LocationFailListener? = null

    private fun LatLng.toLatLonPoint() = LatLonPoint(latitude, longitude)

    /**
     * Animates to the point at a fixed zoom of 17.
     */
    private fun moveTo(lat: Double, lng: Double, aMap: AMap?) =
        moveCamera(LatLng(lat, lng), aMap, 17f)

    /**
     * Does nothing without a target or a map. The callback on the 800 ms animation makes sure the
     * camera still ends at the target if the animation is interrupted.
     */
    private fun moveCamera(latLng: LatLng?, aMap: AMap?, zoom: Float) {
        if (latLng == null || aMap == null) return
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                zoom
            ), 800, CameraAnimCallback(latLng, zoom, aMap)
        )
    }

    /**
     * When the animation is cancelled, jumps the camera straight to the target and zoom; when it
     * finishes there is nothing left to do.
     */
    private class CameraAnimCallback(
        private val latLng: LatLng,
        private val zoom: Float,
        private val map: AMap
    ) : AMap.CancelableCallback {
        override fun onFinish() {}

        override fun onCancel() =
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * Runs the suspending reverseGeocode in the presenter's coroutine scope; if coroutine is null,
     * the request is skipped.
     */
    private fun launchReverseGeocode(point: LatLonPoint) {
        coroutine?.launch {
            reverseGeocode(point)
        }
    }

    /**
     * Always reports RESULT_OK. A null type becomes SEARCH_CANCEL, and the action and item go back
     * in the extra key.search.result.params before the view finishes.
     */
    private fun finishWithResult(type: Int?, item: SearchResultItem?) {
        val params = SearchResultParams().apply {
            action = type ?: ActionType.SEARCH_CANCEL.type
            searchResult = item
        }
        val intent = Intent().apply {
            putExtra("key.search.result.params", params)
        }
        view.setResult(Activity.RESULT_OK, intent)
        view.finish()
    }

    /**
     * Shows the hints first, then picks the start camera target in this order: a history point,
     * else the passed city when its code differs from the located city's code, else the device
     * location through cancelSearch.
     */
    private fun setupInitialPosition() {
        view.onTopBobbleShow(isStartOrEnd())
        view.onInitText(getTopHint(), getConfirmText())
        view.showTopMsg(getTopHint())

        when {
            // A history entry at lat 0.0 or lng 0.0 counts as having no position and falls through
            // to the later branches.
            historyInfo != null && historyInfo?.lat != 0.0 && historyInfo?.lng != 0.0 -> {
                autoAttachEnabled = false//禁止自动吸附
                moveTo(historyInfo?.lat ?: 0.0, historyInfo?.lng ?: 0.0, aMap)
            }
            // Forward-geocodes the city name; onGeocodeSearched then moves to the first match or
            // falls back to cancelSearch. When the city codes match, the located position is used
            // instead.
            cityInfo != null && LocationManager2.getInstance().cityCode != cityInfo?.cityCode -> {
                geocodeSearch.run {
                    getFromLocationNameAsyn(GeocodeQuery(cityInfo?.cityName, cityInfo?.cityCode))
                }
            }
            else -> cancelSearch()
        }
    }

    /**
     * Only START and END show the top bubble.
     */
    private fun isStartOrEnd() =
        searchType == SearchType.START.type || searchType == SearchType.END.type

    /**
     * Types not listed get an empty hint.
     */
    private fun getTopHint(): String {
        return when (searchType) {
            SearchType.START.type -> getString(R.string.poi_to_hint_from_where)
            SearchType.END.type -> getString(R.string.poi_to_tips_to_where)
            SearchType.HOME.type -> getString(R.string.poi_input_home_address)
            SearchType.COMPANY.type -> getString(R.string.poi_input_company_address)
            SearchType.EXPRESS_START.type -> getString(R.string.poi_start_address)
            SearchType.EXPRESS_END.type -> getString(R.string.poi_end_address)
            else -> ""
        }
    }

    /**
     * Only START and END have their own confirm text; every other type shares the generic one.
     */
    private fun getConfirmText(): String {
        return when (searchType) {
            SearchType.START.type -> getString(R.string.poi_confirm_from_where_new)
            SearchType.END.type -> getString(R.string.poi_confirm_to_where_new)
            else -> getString(R.string.poi_confirm_select)
        }
    }

    /**
     * Configures the pick-up spot overlay with at most 3 spots, a search radius of 200 and no
     * business-area attach. Auto-attach follows autoAttachEnabled as it stands at call time, so
     * this must run after setupInitialPosition. The attach callback stores the spot, or null, for
     * the reverse-geocode step.
     */
    private fun setupRecommendSpot() {
        val options: RecommendSpotOptions = RecommendSpotOptions().apply {
            textColor(ContextCompat.getColor(context, R.color.poi_color_0278ff))
            breatheCircleColor(ContextCompat.getColor(context, R.color.poi_color_800278FF))
        }
        val manager = CoverBase.createRecommendSpotManager(
            context, aMap, options
        ).apply {
            setRecommendSpotSearchRadius(
                200
            )//推荐上车点的检索半径
            setSpotCount(3)//推荐上车点的个数
            setAutoAttachEnable(autoAttachEnabled)//是否自动吸附
            setBusinessAreaAdsorbEnable(false) //是否开启商圈吸附
            setAttachDistance(
                SearchConstants.RECOMMAND_ADDR_ATTACH_DISTANCE,
                1
            ) //自动吸附距离
            setAttachRecommendSpotCallback(object : RecommendSpotManager.AttachRecommendSpotCallback { //是否吸附到了推荐上车点
                override fun onAttachedToRecommendSpot(isAttached: Boolean, recommendSpot: RecommendSpotInfo?) {
                    recommendSpotInfo = recommendSpot
                }
            })
        }
        recommendSpotManager = manager
    }

    /**
     * Reverse-geocodes the point through MapGeocodeHelper within the given radius. It turns the
     * first POI (or the formatted address), the area codes and the pick-up spot state into a new
     * selectedItem, shows it and logs a map-drop click.
     */
    suspend fun reverseGeocode(point: LatLonPoint, radius: Float = 200f) {
        val result = MapGeocodeHelper.reverseGeocode(
            context,
            point.latitude,
            point.longitude,
            radius,
            "SearchAddrMapPresenterImpl"
        )
        // A null result also lands here, because its null error code differs from 0; it is then
        // reported with errorCode "0". The previous selectedItem is kept.
        if (result?.errorInfo?.errorCode != 0) {
            PoiMiddleUbt.trackExpose(PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,getExposeParams(), getUbtParams(),"errorScene" to "3","errorCode" to (result?.errorInfo?.errorCode ?: 0).toString() )
            return
        }
        val query = result?.reGeoQuery
        val reGeoAddress = result?.reGeoAddress ?: return
        // Lat and lng fall back to 0.0 when the query has no point.
        var lat = query?.point?.lat ?: 0.0
        var lng = query?.point?.lng ?: 0.0
        // For example, when no POIs are returned the name is the formatted address, so name and
        // address hold the same string.
        var poiName = reGeoAddress.pois.firstOrNull()?.name ?: reGeoAddress.formatAddress
        val address = reGeoAddress.formatAddress
        val cityCode = reGeoAddress.cityCode
        val adCode = reGeoAddress.adCode
        val district = reGeoAddress.district
        val cityName = reGeoAddress.cityName
        //以上字段不会为空
        val poiId = reGeoAddress.pois.firstOrNull()?.poiID ?: ""
        val businessName = reGeoAddress.businessAreas.firstOrNull()?.name ?: ""
        // Reads as (isAttached ?: false) && recommendSpotInfo != null, because the elvis operator
        // binds tighter than &&, so a stored spot only counts while the manager is attached.
        val isRecommendPoint = recommendSpotManager?.isAttached ?: false && recommendSpotInfo != null
        // When attached, the spot's title and location replace the geocoded name and coordinates.
        // The address, codes and business area remain those of the geocoded point.
        if (isRecommendPoint) {
            poiName = recommendSpotInfo?.title ?: ""
            lat = recommendSpotInfo?.location?.latitude ?: 0.0
            lng = recommendSpotInfo?.location?.longitude ?: 0.0
        }

        // Shows the city name, or the district when the city name is empty.
        view.showAddrMsg(
            cityName.ifEmpty { district }, poiName,
            address
        )
        val lngString = lng.toString()
        val latString = lat.toString()
        // Compares the passed city code with the located city code. It is false when no cityInfo
        // was passed, unless the located city code is also null.
        val isSameCity = cityInfo?.cityCode == LocationManager2.getInstance().cityCode
        // Replaces the selection at each camera stop; coordinates are kept as strings, so 31.2
        // becomes "31.2".
        selectedItem = SearchResultItem(
            address,
            poiName,
            0,
            lng = lngString,
            lat = latString,
            adCode = adCode,
            adName = district,
            cityCode = cityCode,
            cityName = cityName,
            poiId = poiId,
            inCity = isSameCity,
            recommend = isRecommendPoint,
            businessArea = businessName,
            poiLevel = GeoAddressUtils.poiLevel(reGeoAddress, isRecommendPoint)
        )
        PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP, getExposeParams(), getUbtParams(), "POI_lat" to (selectedItem?.lat ?: ""), "POI_lon" to (selectedItem?.lng ?: ""), "POI_name" to (selectedItem?.name ?: ""), "POI_id" to (selectedItem?.poiId ?: ""))
    }

    /**
     * Sets the screen up rather than releasing anything. It registers this presenter for camera,
     * touch and geocode callbacks, clears the location source, positions the camera and adds
     * pick-up spots for START. It reads the fields stored by search(), so search() has to be
     * called first.
     */
    override fun destroy() {
        mapManager = MapManager(context, aMap, true)
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMapTouchListener(this)
        aMap.setLocationSource(null)

        setupInitialPosition()

        geocodeSearch.setOnGeocodeSearchListener(this)

        if (searchType == SearchType.START.type) {
            setupRecommendSpot()
        }
    }

    /**
     * Only stores the arguments; nothing acts on them until destroy() reads them.
     */
    override fun search(
        type: Int,
        history: SearchHisInfo?,
        city: CityInfo?,
        params: Map<String, String>?
    ) {
        searchType = type
        historyInfo = history
        cityInfo = city
        extraParams = params
    }

    /**
     * Confirms the current selection with SEARCH_FINISH and logs it, and ignores the tap when
     * there is no selection yet. GPS_address is the located city name as JSON, and
     * user_search_type is fixed at "3".
     */
    override fun loadHistory() {
        if (selectedItem == null) return
        finishWithResult(ActionType.SEARCH_FINISH.type, selectedItem)
        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_CONFIRM_CLICK,
            getExposeParams(),
            getUbtParams(), hashMapOf(
                Pair("POI_name", selectedItem?.name ?: ""),
                Pair("POI_id", selectedItem?.poiId ?: ""),
                Pair("POI_lon", selectedItem?.lng ?: ""),
                Pair("POI_lat", selectedItem?.lat ?: ""),
                Pair("GPS_address", JsonUtils2.toJson(LocationManager2.getInstance().cityName) ?: ""),
                Pair("user_search_type", "3"),
                Pair("now_recommend_point", getNowRecommendPoint())
            )
        )
    }

    /**
     * Logs the address-input tap and hands back SEARCH_ADDRESS with the current selection, which
     * may still be null.
     */
    override fun clearHistory() {
        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.CLICK_ADDRESS_INPUT_CLICK,
            getExposeParams(),
            getUbtParams(), hashMapOf()
        )
        finishWithResult(ActionType.SEARCH_ADDRESS.type, selectedItem)
    }

    /**
     * Works like clearHistory, but with SEARCH_CITY and the city-input event.
     */
    override fun locate() {
        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.CLICK_CITY_INPUT_CLICK,
            getExposeParams(),
            getUbtParams(), hashMapOf()
        )
        finishWithResult(ActionType.SEARCH_CITY.type, selectedItem)
    }

    /**
     * Leaves with SEARCH_CANCEL and no item, yet the event still reports the current selection's
     * name and its length; a four-letter name gives input_word_number "4".
     */
    override fun startSearch() {
        finishWithResult(ActionType.SEARCH_CANCEL.type, null)
        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_CANCEL_CLICK,
            getExposeParams(),
            getUbtParams(), hashMapOf(
                Pair("input_word_content", selectedItem?.name ?: ""),
                Pair("city_name", selectedItem?.cityName ?: ""),
                Pair("input_word_number", (selectedItem?.name ?: "").length.toString())
            )
        )
    }

    /**
     * Moves to the last known device position or, when there is none, waits for the next fix. Each
     * listener removes itself when it fires and is also kept in a field for onDestroy. On failure
     * only the view is told, and the camera stays where it is.
     */
    override fun cancelSearch() {
        val location = LocationManager2.getInstance().lastLocation
        location?.let {
            moveTo(it.latitude, it.longitude, aMap)
        } ?: LocationManager2.getInstance().run {
            addLocationListener(object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    removeLocationListener(this)
                    moveTo(location.latitude, location.longitude, aMap)
                }
            }.also { locationListener = it })
            addFailListener(object : LocationManager2.LocationFailListener {
                override fun onLocationFail(errCode: Int, errMsg: String?) {
                    removeFailListener(this)
                    view.onLocationFail()
                }
            }.also { locationFailListener = it })
        }
    }

    /**
     * Builds a new map on each call, holding only search_type.
     */
    override fun getUbtParams(): HashMap<String, String> {
        return hashMapOf(Pair("search_type", searchType.toString()))
    }

    /**
     * Copies extraParams into a new map, which is empty when none were passed.
     */
    override fun getExposeParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            extraParams?.forEach {
                put(it.key, it.value)
            }
        }
    }

    /**
     * Returns "1" only while the manager is attached and a spot is stored, the same test as in
     * reverseGeocode.
     */
    fun getNowRecommendPoint() =
        if (recommendSpotManager?.isAttached == true && recommendSpotInfo != null) "1" else "0"

    /*** implements AMap.OnCameraChangeListener ***/
    override fun onCameraChange(position: CameraPosition?) {
        // The flag limits startRefreshAnim to one call per camera movement; onCameraChangeFinish
        // clears it.
        if (!isCameraRefreshing) {
            isCameraRefreshing = true
            view.startRefreshAnim()
        }
        // Business type 1 shows the start-address tip during the move; other types keep the normal
        // hint.
        view.showTopMsg(
            if (view.getBusinessType() == 1)
                getString(R.string.poi_tips_select_start_addr) else getTopHint()
        )
        // Forwarded so the pick-up spot overlay follows the moving map.
        recommendSpotManager?.onCameraChange(position)
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // At this point selectedItem still holds the place from the previous stop, so this logs
        // leaving a recommended spot. The first stop, from the initial positioning, is skipped.
        if (!isFirstCameraFinish && selectedItem?.recommend == true) {//自动吸附到附近上车点
            PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT, getExposeParams(), getUbtParams(), "lat" to (selectedItem?.lat ?: ""), "lon" to (selectedItem?.lng ?: ""), "POI_name" to (selectedItem?.name ?: ""), "POI_id" to (selectedItem?.poiId ?: ""))
        }
        isCameraRefreshing = false
        view.stopRefreshAnim()
        view.showTopMsg(getTopHint())
        // Geocodes the map's current target rather than the position passed in, after the refresh
        // flag has been reset so the next move starts a new refresh.
        if (aMap.cameraPosition != null) {
            launchReverseGeocode(aMap.cameraPosition.target.toLatLonPoint())
        }
        recommendSpotManager?.onCameraChangeFinish(position)
        // Cleared last, so the check at the top of this method has already treated this stop as
        // the first.
        isFirstCameraFinish = false
    }
    /*** implements AMap.OnCameraChangeListener end ***/

    override fun onDestroy() {
        // Releases both managers and unregisters any cancelSearch listeners that never fired, so
        // LocationManager2 no longer holds them.
        super.onDestroy()
        mapManager?.destroy()
        recommendSpotManager?.destroy()
        locationListener?.let { LocationManager2.getInstance().removeLocationListener(it) }
        locationFailListener?.let { LocationManager2.getInstance().removeFailListener(it) }
    }

    /*** implements OnGeocodeSearchListener ***/
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, resultID: Int) {
        // The city lookup from setupInitialPosition ends here. Any failure or empty match list
        // falls back to the device location.
        if (resultID != AMapException.CODE_AMAP_SUCCESS) {
            cancelSearch()
            return
        }
        geocodeResult?.geocodeAddressList
            ?.takeIf { it.isNotEmpty() }
            ?.firstOrNull()
            ?.let {
                moveTo(it.latLonPoint.latitude, it.latLonPoint.longitude, aMap)
            } ?: cancelSearch()
    }

    /**
     * Builds the selection the same way reverseGeocode does, but from a GeocodeSearch callback
     * result and its field names (title, poiId, city).
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultID: Int) {
        if (resultID == AMapException.CODE_AMAP_SUCCESS) {
            regeocodeResult?.let {
                var lat = it.regeocodeQuery.point.latitude
                var lng = it.regeocodeQuery.point.longitude
                var poiName: String =
                    it.regeocodeAddress.pois.firstOrNull()?.title
                        ?: it.regeocodeAddress.formatAddress
                val address = it.regeocodeAddress.formatAddress
                val cityCode = it.regeocodeAddress.cityCode
                val adCode = it.regeocodeAddress.adCode
                val district = it.regeocodeAddress.district
                val cityName = it.regeocodeAddress.city
                //以上字段不会为空
                val poiId = it.regeocodeAddress.pois.firstOrNull()?.poiId ?: ""
                val businessName = it.regeocodeAddress.businessAreas.firstOrNull()?.name ?: ""
                // Uses the same precedence as in reverseGeocode: the stored spot only counts while
                // the manager is attached.
                val isRecommendPoint =
                    recommendSpotManager?.isAttached ?: false && recommendSpotInfo != null
                if (isRecommendPoint) {
                    poiName = recommendSpotInfo?.title ?: ""
                    lat = recommendSpotInfo?.location?.latitude ?: 0.0
                    lng = recommendSpotInfo?.location?.longitude ?: 0.0
                }

                view.showAddrMsg(
                    cityName.ifEmpty { district }, poiName,
                    address
                )
                val lngString = lng.toString()
                val latString = lat.toString()
                val isSameCity = cityInfo?.cityCode == LocationManager2.getInstance().cityCode
                selectedItem = SearchResultItem(
                    address,
                    poiName,
                    0,
                    lng = lngString,
                    lat = latString,
                    adCode = adCode,
                    adName = district,
                    cityCode = cityCode,
                    cityName = cityName,
                    poiId = poiId,
                    inCity = isSameCity,
                    recommend = isRecommendPoint,
                    businessArea = businessName,
                    poiLevel = GeoAddressUtils.poiLevel(it.regeocodeAddress, isRecommendPoint)
                )
                PoiMiddleUbt.trackClick(PoiPageClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP, getExposeParams(), getUbtParams(), "POI_lat" to (selectedItem?.lat ?: ""), "POI_lon" to (selectedItem?.lng ?: ""), "POI_name" to (selectedItem?.name ?: ""), "POI_id" to (selectedItem?.poiId ?: ""))
            }
        } else if (LbsSearchHelper.isRetryableCode(resultID) && regeocodeResult != null) {
            coroutine.launch {
                val result = LbsSearchHelper.fetchRegeocodeResult(
                    regeocodeResult.regeocodeQuery.point.longitude,
                    regeocodeResult.regeocodeQuery.point.latitude
                )
                onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS)
            }
        }
        // Logs every non-success code once, whether or not a retry was started above.
        if (resultID != AMapException.CODE_AMAP_SUCCESS){
            PoiMiddleUbt.trackExpose(PoiMiddleExposeUbtValues.HITCH_DEV_AMAP_ERROR_EXPOSE,getExposeParams(), getUbtParams(),"errorScene" to "3","errorCode" to resultID.toString() )
        }
    }
    /*** implements OnGeocodeSearchListener end ***/

    /*** implements AMap.OnMapTouchListener 允许自动吸附一次 ***/
    override fun onTouch(event: MotionEvent?) {
        // The first touch after a history start turns auto-attach back on in both the flag and the
        // manager; later touches change nothing.
        if (!autoAttachEnabled) {
            autoAttachEnabled = true
            recommendSpotManager?.setAutoAttachEnable(true)
        }
    }

}
