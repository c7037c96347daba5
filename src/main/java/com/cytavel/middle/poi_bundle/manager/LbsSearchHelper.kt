/*
 * Builds signed requests for a map service backend and converts its replies into AMap SDK result
 * types, so callers get reverse geocoding, driving routes and keyword POI search in the SDK's own
 * shapes. Each public search method follows the same path: it wraps inputs into an arg0 payload,
 * stamps an arg1 with the current millisecond time and a signature over that same time, sets a
 * method name, and passes the request to LBSMapRepo. Only the first returned regeocode or route
 * path is used. The object keeps no mutable state, so calls can be made in any order.
 */
package com.cytavel.middle.poi_bundle.manager

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.cytavel.bundlelibrary.util.EncodeUtil
import com.cytavel.middle.poi_bundle.manager.model.api.DriveRouteEntity
import com.cytavel.middle.poi_bundle.manager.model.api.GetDriveRouteRequest
import com.cytavel.middle.poi_bundle.manager.model.api.PoiArg0
import com.cytavel.middle.poi_bundle.manager.model.api.PoiArg1
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchRequest
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoArg0
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoArg1
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeEntity
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeRequest
import com.cytavel.middle.poi_bundle.manager.model.api.RouteArg0
import com.cytavel.middle.poi_bundle.manager.model.api.RouteArg1
import com.cytavel.middle.poi_bundle.manager.model.api.RouteLngLat
import com.cytavel.middle.poi_bundle.manager.model.repo.LBSMapRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicleplatform.utils.formatToDouble
import com.cytavel.vehicleplatform.utils.formatToFloat
import com.cytavel.vehicleplatform.utils.formatToInt
import com.cytavel.vehicleplatform.utils.formatToLong

object LbsSearchHelper {

    /**
     * Thirteen response codes that isRetryableCode reports as retryable; nothing in this object
     * retries on its own.
     */
    private val RETRY_ERROR_CODES = arrayListOf(
        10014, 10015, 10016, 10017, 10019, 10020, 10021, 10022, 10023,
        10029, 10044, 10045, 1800
    )

    // 签名：appKey + 时间戳 + secret
    private fun buildSign(text:String): String {
        // The timestamp text goes between the app key and a trailing part, and the whole string is
        // passed to EncodeUtil.encode; callers pass the same string they put in arg1, so the
        // signature and the sent timestamp match.
        return EncodeUtil.encode("YOUR_MAP_APP_KEY" + text + "")
    }

    /**
     * Returns null when the repository call fails, when the reply has no data, or when its
     * regeocode list is empty; otherwise it returns an address built from the first regeocode
     * entry only.
     */
    suspend fun searchRegeocode(lat: Double, lng: Double): RegeocodeAddress? {
        val arg0 = RegeoArg0(
            locations = RouteLngLat(
                lng = lat,
                lat = lng
            )
        )
        // One timestamp is used for both the arg1 time field and the signature; reading the clock
        // twice could make them differ.
        val current = System.currentTimeMillis().toString()
        val arg1 = RegeoArg1(
            current,
            "YOUR_MAP_APP_KEY",
            "ANDROID_SDK",
            buildSign(current)
        )

        val regeoCodeRequest = RegeoCodeRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            method = "reGeoCodingSearch"
        }
        val result = LBSMapRepo.getRegeoCodeResult(regeoCodeRequest)
        var entity: RegeoCodeEntity? = null
        if (result.isSuccess) {
            entity = result.data
        }

        var searchResult: RegeocodeAddress? = null
        // run runs only when every link in the chain is non-null and the list has a first element;
        // searchResult is set inside it, so it stays null otherwise.
        entity?.data?.reGeoCodesList?.firstOrNull()?.run {
            val address = RegeocodeAddress()
            val pois = this.pois.map {
                // Each POI location is a "lng,lat" string, so index 1 becomes the latitude:
                // "116.4,39.9" gives LatLonPoint(39.9, 116.4).
                PoiItem(
                    it.id,
                    LatLonPoint(
                        it.location.split(",")[1].formatToDouble(),
                        it.location.split(",")[0].formatToDouble()
                    ),
                    it.name,
                    it.address
                )
            }
            address.pois = pois
            address.formatAddress = this.formattedAddress
            address.cityCode = this.addressComponent?.cityCode
            address.adCode = this.addressComponent?.adCode
            address.city = this.addressComponent?.city
            address.district = this.addressComponent?.district
            address.province = this.addressComponent?.province
            searchResult = address
        }
        return searchResult
    }

    /**
     * Always returns a DriveRouteResult with start and target set; paths gets at most one entry,
     * added only when the repository call succeeds.
     */
    suspend fun searchDriveRoute(
        fromLatLng: LatLng,
        toLatLng: LatLng,
        wayPoints: Array<LatLng>
    ): DriveRouteResult {
        val result = DriveRouteResult()
        result.startPos = LatLonPoint(fromLatLng.latitude, fromLatLng.longitude)
        result.targetPos = LatLonPoint(toLatLng.latitude, toLatLng.longitude)
        // RouteLngLat takes longitude first here, the reverse of LatLng and LatLonPoint, so every
        // point is reordered when converted.
        val origin = arrayListOf(RouteLngLat(fromLatLng.longitude, fromLatLng.latitude))
        val destination = RouteLngLat(toLatLng.longitude, toLatLng.latitude)
        val arg0 = RouteArg0(origin, destination)
        // An empty waypoint array leaves arg0.wayPoints unset, so the request carries no waypoints
        // at all.
        if (wayPoints.isNotEmpty()) {
            val list = mutableListOf<RouteLngLat>()
            wayPoints.forEach { w ->
                list.add(RouteLngLat(w.longitude, w.latitude))
            }
            arg0.wayPoints = list
        }
        val current = System.currentTimeMillis().toString()
        val sign = buildSign(current)

        val arg1 = RouteArg1(current, "YOUR_MAP_APP_KEY", "ANDROID_SDK", sign)

        val getDriveRouteRequest = GetDriveRouteRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            method = "driveRouteByServer"
        }
        val getDriveResult = LBSMapRepo.getDriveRoute(getDriveRouteRequest)
        val routeEntity: DriveRouteEntity? = if (getDriveResult.isSuccess) getDriveResult.data else null
        // On failure paths stays empty, and callers must check it before reading paths[0].
        if (routeEntity != null) {
            val drivePath = DrivePath()
            val driveStep = DriveStep()
            // Every polyline point of the first returned path goes into one DriveStep, so the
            // resulting DrivePath always has exactly one step, which holds the whole line.
            val polylineLatLngs = arrayListOf<LatLonPoint>()
            val path = routeEntity.data?.paths?.firstOrNull()
            routeEntity.data?.paths?.firstOrNull()?.polylines?.forEach { line ->
                val latlng = LatLonPoint(line.lat, line.lng)
                polylineLatLngs.add(latlng)
            }
            driveStep.polyline = polylineLatLngs
            drivePath.steps.add(driveStep)
            // A missing path or a missing value gives 0, so a route with no usable path still
            // appears as one path with an empty polyline, zero duration and zero distance.
            drivePath.duration = path?.duration?.formatToLong() ?: 0
            drivePath.distance = path?.distance?.formatToFloat() ?: 0f
            result.paths.add(drivePath)
        }
        return result
    }

    /**
     * poi搜索
     * @param keyword 搜索关键字
     * @param cityCode 城市编码
     * @return List<SearchHisInfo>?
     */
    suspend fun searchPois(
        keyword: String,
        cityCode: String
    ): List<SearchHisInfo>? {
        // The single keyword is wrapped in a one-element list, and cityCode limits the search to
        // that city.
        val arg0 = PoiArg0(
            useType = "SEARCH_BY_KEYWORDS",
            city = cityCode,
            keywords = arrayListOf(keyword)
        )

        val current = System.currentTimeMillis().toString()
        val arg1 = PoiArg1(
            current,
            "YOUR_MAP_APP_KEY",
            "ANDROID_SDK",
            buildSign(current)
        )

        val poiSearchRequest = PoiSearchRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            method = "poiSearch"
        }
        val result = LBSMapRepo.getPoiSearchResult(poiSearchRequest)
        // A failed call returns null, and an empty success returns an empty list, so callers can
        // tell these apart.
        val poiEntity = if (result.isSuccess) result.data else null
        var searchResult: List<SearchHisInfo>?
        if (poiEntity == null) {
            return null
        } else {
            val pois = poiEntity.data?.pois
            // If the reply has no pois list, searchResult is null and that null is returned, the
            // same as a failed call.
            searchResult = pois?.map { poi ->

                val searchHisInfo = SearchHisInfo().apply {
                    type = poi.type
                    var distanceText = poi.distance
                    // A null distance becomes 0; any other text goes through formatToInt.
                    distance = if (distanceText == null) 0 else distanceText.formatToInt()
                    name = poi.name
                    // The location is "lng,lat", so index 0 is the longitude; a null location
                    // gives 0.0 for both coordinates.
                    lng = poi.location?.split(",")?.get(0)?.formatToDouble() ?: 0.0
                    lat = poi.location?.split(",")?.get(1)?.formatToDouble() ?: 0.0

                    adCode = poi.adCode
                    adName = poi.adName
                    this.cityCode = poi.cityCode
                    cityName = poi.cityName
                    poiId = poi.id
                    // True only when the POI's city code equals the code that was searched, e.g. a
                    // hit in a neighbouring city gets false.
                    inCity = poi.cityCode == cityCode
                    address = poi.address
                }
                searchHisInfo
            }

            return searchResult
        }
    }

    /**
     * Linear lookup in the thirteen-entry list; any code not in the list, including success codes,
     * gives false.
     */
    fun isRetryableCode(code: Int):Boolean {
        return RETRY_ERROR_CODES.contains(code)
    }

    /**
     * Builds the same request and address as searchRegeocode, then wraps that address in a
     * RegeocodeResult with a local query; returns null in the same cases searchRegeocode does.
     */
    suspend fun fetchRegeocodeResult(lat: Double, lng: Double) : RegeocodeResult? {
        val arg0 = RegeoArg0(
            locations = RouteLngLat(
                lng = lat,
                lat = lng
            )
        )
        val current = System.currentTimeMillis().toString()
        val arg1 = RegeoArg1(
            current,
            "YOUR_MAP_APP_KEY",
            "ANDROID_SDK",
            buildSign(current)
        )

        val regeoCodeRequest = RegeoCodeRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            method = "reGeoCodingSearch"
        }
        val result = LBSMapRepo.getRegeoCodeResult(regeoCodeRequest)
        var entity: RegeoCodeEntity? = null
        if (result.isSuccess) {
            entity = result.data
        }

        var searchResult: RegeocodeAddress? = null
        entity?.data?.reGeoCodesList?.firstOrNull()?.run {
            val address = RegeocodeAddress()
            val pois = this.pois.map {
                PoiItem(
                    it.id,
                    LatLonPoint(
                        it.location.split(",")[1].formatToDouble(),
                        it.location.split(",")[0].formatToDouble()
                    ),
                    it.name,
                    it.address
                )
            }
            address.pois = pois
            address.formatAddress = this.formattedAddress
            address.cityCode = this.addressComponent?.cityCode
            address.adCode = this.addressComponent?.adCode
            address.city = this.addressComponent?.city
            address.district = this.addressComponent?.district
            address.province = this.addressComponent?.province
            searchResult = address
        }

        // This query is never sent; it exists only so RegeocodeResult has a query object, with a
        // 1000f radius, the AMAP coordinate type and all extensions requested.
        val regeocodeQuery = RegeocodeQuery(LatLonPoint(lng, lat), 1000f, GeocodeSearch.AMAP)
        regeocodeQuery.extensions = GeocodeSearch.EXTENSIONS_ALL

        // let builds the wrapper only for a non-null address, so a missing address yields null
        // rather than a result with an empty address.
        return searchResult?.let {
            RegeocodeResult(
                regeocodeQuery,
                it
            )
        }
    }
}
