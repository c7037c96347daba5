/*
 * Sends each map request (reverse geocoding, geocoding, POI search, recommended points, walking
 * and driving routes) to one of two backend families and reports some calls to UBT. Most methods
 * first load a traffic rule for their operation name through TrafficRuleHelper. When the query's
 * appKey, businessIdentify and pageId match that rule, the method rewrites the query's type to the
 * hello variant with flowFlagEnum 2. A when on that type then picks the backend, and unknown types
 * go to the same branch as the gd or amap type. Queries are changed in place, so callers can read
 * the chosen type and flags afterwards.
 */
package com.cytavel.map.manager

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.widget.Toast

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.map.cache.HLCacheManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.blacklist.BlackListQueryItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.model.poi.HLUbtPoiParams
import com.cytavel.map.model.poi.HLUbtPoiResponse
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.regeo.AbTestConfig
import com.cytavel.map.regeo.EventSampler
import com.cytavel.map.regeo.JsonSerializer
import com.cytavel.map.regeo.TrafficRuleHelper
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import com.cytavel.map.ubt.ubt
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.mapbundle.LocationManager2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Singleton whose only own field is cachedVersionName, which getAppVersion fills lazily; the
 * routing methods keep no other state of their own between calls.
 */
object HelloMapRouter {

    /**
     * 逆地理编码
     *
     * @param context
     * @param query 逆地址解析参数query
     * @return 逆地址解析结果
     */
    suspend fun reGeoCode(context: Context, query: HLReGeoCodeQuery): HLReGeoCodeResult? {
        // The start time is used only for the elapsed time reported on a cache hit.
        val startTime = System.currentTimeMillis()
        // The rule is looked up under "reGeoCode"; if the rule is null, nulls are passed for its
        // three fields.
        val trafficManagement = TrafficRuleHelper.loadTrafficManagement(context, "reGeoCode")
        val allowed = TrafficRuleHelper.isTrafficAllowed(
            trafficManagement?.appKey,
            query.appKey,
            trafficManagement?.businessIdentify,
            query.businessIdentify,
            trafficManagement?.pageId,
            query.pageId
        )
        // A matching rule selects the hello type with flowFlagEnum 2, and the when below reads
        // that type unless the caller is blacklisted.
        if (allowed) {
            query.reGeoQueryType = "regeo_query_type_hello"
            query.flowFlagEnum = 2
        }
        var latitude = 0.0
        var longitude = 0.0
        // Without a point, the last known location is used and written back into query.point, so
        // the downstream managers and UBT see the coordinates that were actually looked up.
        if (query.point != null) {
            query.point?.let {
                latitude = it.lat
                longitude = it.lng
            }
        } else {
            val latLonPoint =
                LocationManager2.getInstance().lastLatLng
            latitude = latLonPoint.latitude
            longitude = latLonPoint.longitude
            query.point = HLLatLonPoint(latitude, longitude)
        }
        var inBlackList = false
        // Any failure in the blacklist lookup is printed and ignored; inBlackList then stays false
        // and the normal type routing applies.
        try {
            val blackListQueryItem = BlackListQueryItem()
            blackListQueryItem.appkey = query.appKey
            blackListQueryItem.method = "reGeoCodingSearch"
            blackListQueryItem.businessIdentifier = query.businessIdentify
            blackListQueryItem.version = getAppVersion(context)
            inBlackList = HLBlackList.inBlackList(blackListQueryItem)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var isOpen = false
        var result: HLReGeoCodeResult? = null
        try {
            // The cache is read only when the AB cache config is open. If the read throws after
            // isOpen was set, result stays null, the request goes to a manager, and a good answer
            // can still be cached below.
            isOpen = AbTestConfig.createCacheConfig(context).isOpens
            if (isOpen) {
                result = HLCacheManager.getRegeoCodeResult(context, latitude, longitude)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A cache hit sets status "10" on both the query and the cached result's query. This is
        // the only path here that calls ubtRegeo, passing the elapsed time and the blacklist flag.
        if (isOpen && result != null) {
            // 命中缓存
            query.status = "10"
            result.reGeoQuery?.status = "10"
            HLMapLBSUbtUtil.ubtRegeo(
                query,
                result.errorInfo,
                System.currentTimeMillis() - startTime,
                inBlackList
            )
        } else {
            // Branch order matters. A blacklisted caller goes to ReGeoCodeManager2 with
            // flowFlagEnum 1 whatever its type, which overrides the 2 set above. Otherwise
            // regeo_query_type_hello goes to ReGeoCodeManager2, and regeo_query_type_gd or any
            // other type goes to ReGeoCodeManager.
            result = when {
                inBlackList -> {
                    query.reGeoQueryType = "regeo_query_type_hello"
                    query.flowFlagEnum = 1
                    ReGeoCodeManager2.reGeoCodeWithFallback(context, query)
                }
                query.reGeoQueryType == "regeo_query_type_gd" -> {
                    ReGeoCodeManager.reGeoCode(context, query)
                }
                query.reGeoQueryType == "regeo_query_type_hello" -> {
                    ReGeoCodeManager2.reGeoCodeWithFallback(context, query)
                }
                else -> {
                    ReGeoCodeManager.reGeoCode(context, query)
                }
            }
        }
        // A non-null status on the result's query replaces the caller's query status, so the
        // status reflects what the result itself reports.
        var status = query.status
        result?.reGeoQuery?.status?.let {
            status = it
        }
        // This debug toast shows the AB flag, a source label for each known status and
        // result.useCount. An unrecognised status shows an empty label, and a null result shows a
        // null count.
        if (HLCacheManager.isShowCacheToast()) {
            var resource = ""
            if ("10" == status) {
                resource = "高德细缓"
            } else if ("11" == status) {
                resource = "自研粗缓"
            } else if ("1" == status) {
                resource = "高德"
            } else if ("2" == status) {
                resource = "自研"
            } else if ("3" == status || "-1" == status) {
                resource = "报错"
            }
            val queryCount = result?.useCount
            Toast.makeText(
                context,
                "AB:$isOpen,来源：$resource,消费次数：$queryCount",
                Toast.LENGTH_SHORT
            ).show()
        }
        try {
            // The cache write runs on the IO dispatcher. Only statuses "1" and "2" reach it, so a
            // status of "10", "11", "3" or "-1" is never stored. The timestamp is set even when
            // the AB switch is off, and write errors are printed and dropped.
            withContext(Dispatchers.IO) {
                if ((status != "10" || status != "11") && (status == "1" || status == "2")) {
                    result!!.timestamp = System.currentTimeMillis()
                    if (isOpen) {
                        HLCacheManager.cacheRegeoCodeResult(context, latitude, longitude, result)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null result is passed straight through to the caller.
        return result
    }

    /**
     * poi搜索
     *
     * @param context
     * @param query poi搜索参数query
     * @return poi搜索结果
     */
    suspend fun searchPoiByKeyWord(context: Context, query: HLPoiQueryParams): HLPoiResult {
        // The type set below routes matching callers to the PoiSearchManager3 key-word branch of
        // this method's when.
        val trafficManagement = TrafficRuleHelper.loadTrafficManagement(context, "poiSearch")
        val allowed = TrafficRuleHelper.isTrafficAllowed(
            trafficManagement?.appKey,
            query.appKey,
            trafficManagement?.businessIdentify,
            query.businessIdentify,
            trafficManagement?.pageId,
            query.pageId
        )
        if (allowed) {
            query.poiSearchType = "poi_search_hello_key_word"
            query.flowFlagEnum = 2
        }
        // The hello branch wraps PoiSearchManager3's pois and errorInfo in a new HLPoiResult that
        // carries the query. poi_search_amap_key_word and any unrecognised type both return
        // PoiSearchManager.searchPoi directly.
        return when (query.poiSearchType) {
            "poi_search_hello_key_word" -> {
                val poiResult = HLPoiResult()
                poiResult.poiQueryParams = query
                val searchResult = PoiSearchManager3.searchPoi(query)
                poiResult.poiItems = searchResult.pois
                poiResult.errorInfo = searchResult.errorInfo
                poiResult
            }
            "poi_search_amap_key_word" -> {
                PoiSearchManager.searchPoi(context, query)
            }
            else -> {
                PoiSearchManager.searchPoi(context, query)
            }
        }
    }

    // poi 智能搜索
    suspend fun searchPoi(context: Context, query: HLPoiQueryParams): HLPoiResult {
        // This uses the same "poiSearch" rule as searchPoiByKeyWord, but a match selects the smart
        // type instead of the key-word one.
        val trafficManagement = TrafficRuleHelper.loadTrafficManagement(context, "poiSearch")
        val allowed = TrafficRuleHelper.isTrafficAllowed(
            trafficManagement?.appKey,
            query.appKey,
            trafficManagement?.businessIdentify,
            query.businessIdentify,
            trafficManagement?.pageId,
            query.pageId
        )
        if (allowed) {
            query.poiSearchType = "poi_search_hello_smart"
            query.flowFlagEnum = 2
        }
        // Only poi_search_hello_smart uses PoiSearchManager3 here. The amap key-word type and
        // every other type, including poi_search_hello_key_word, go to
        // PoiSearchManager.searchPoiFlow.
        return when (query.poiSearchType) {
            "poi_search_amap_key_word" -> {
                PoiSearchManager.searchPoiFlow(context, query)
            }
            "poi_search_hello_smart" -> {
                var poiResult: HLPoiResult
                // The AB type is attached to the query for the smart search; if AbTestConfig
                // throws, apiABType keeps whatever value the caller set.
                try {
                    query.apiABType =
                        AbTestConfig.getAbType(context).toString()
                } catch (e: Exception) {
                }
                poiResult = HLPoiResult()
                poiResult.poiQueryParams = query
                val searchResult = PoiSearchManager3.searchSmartPoi(query)
                poiResult.poiItems = searchResult.pois
                poiResult.errorInfo = searchResult.errorInfo
                poiResult
            }
            else -> {
                PoiSearchManager.searchPoiFlow(context, query)
            }
        }
    }

    /**
     * 智能推荐点
     *
     * @param context
     * @param query 智能推荐点参数query
     * @return 智能推荐点结果
     */
    suspend fun smartRecommendPoint(
        context: Context,
        query: HLSmartRecommendPointQuery
    ): HLSmartRecommendPointResult {
        val startTime = System.currentTimeMillis()
        // A missing point becomes 0.0, 0.0, and those coordinates are also the cache key for both
        // the read and the write below.
        val latitude = query.point?.lat ?: 0.0;
        val longitude = query.point?.lng ?: 0.0;
        var isNewData = false;
        var result: HLSmartRecommendPointResult? = null;
        // Only the app launch page reads the cache first; the event records first_load_in_cache as
        // "1" on a hit and "0" on a miss.
        if (query.businessIdentify == "app_launch_page") {
            result = HLCacheManager.fetchSmartRecommendPoint(context, latitude, longitude);
            val pointEvent =
                UbtPointEvent("apm_recommend_load_in_cache", "helloMap");
            if (result == null) {
                pointEvent.putBusinessInfo("first_load_in_cache", "0");
            } else {
                pointEvent.putBusinessInfo("first_load_in_cache", "1");
            }
            HiUbtManager.getInstance().trackEvent(pointEvent)
        }

        // A miss, or any other businessIdentify, queries the service and marks the data as new;
        // only new data is written to the cache.
        if (result == null) {
            result = RecommendPointQueryService.queryRecommendPoints(query);
            isNewData = true;
        }
        // Status "1" needs errorCode to be exactly 0; a null result or a null errorInfo also gives
        // "5".
        val ubtStatus = if (result?.errorInfo?.errorCode == 0) {
            "1"
        } else {
            "5"
        }

        // An empty pageId falls back to the localClassName from ActivityUtils.getTopActivity(), then to an empty string.
        var finalBusinessId = query.pageId
        if (finalBusinessId.isEmpty()) {
            finalBusinessId = ActivityUtils.getTopActivity()?.localClassName ?: ""
        }

        // businessInfo is replaced with a new map on every call. HlErrorCode uses Kotlin's
        // nullable toString, so a null result reports the text "null". GdErrorCode is fixed at "0"
        // and serviceType at "1".
        val hlMapHotSpot = HLMapCustomEventValues.HL_MAP_HOT_SPOT;
        hlMapHotSpot.businessInfo = hashMapOf(
            "Appkey" to query.appKey,
            "BusinessIdentify" to query.businessIdentify,
            "tenPercentSamplineRate" to EventSampler.sampleFlag(),
            "businessPageId" to finalBusinessId,
            "serviceType" to "1",
            "GdErrorCode" to "0",
            "status" to ubtStatus,
            "HlErrorCode" to result?.infoCode.toString(),
            "rt" to (System.currentTimeMillis() - startTime).toString(),
            "RequestInfo" to JsonSerializer.toJson(query)
        )

        ubt<HLMapEvent> { hlMapHotSpot }

        // The result is given the current time whether or not it came from the cache, but only new
        // data is written back.
        withContext(Dispatchers.IO) {
            result?.timestamp = System.currentTimeMillis();

            if (isNewData) {
                HLCacheManager.cacheSmartRecommendPoint(
                    context,
                    latitude,
                    longitude,
                    result
                );
            }
        }
        // A null result is replaced by an empty HLSmartRecommendPointResult, so this method never
        // returns null.
        return result ?: HLSmartRecommendPointResult();
    }

    /**
     * poi搜索加搜索次数统计上报
     *
     * @param context
     * @param query poi搜索参数query
     * @return poi搜索结果
     */
    suspend fun searchPoiWithTracking(context: Context, query: HLPoiQueryParams): HLPoiResult {
        val startTime = System.currentTimeMillis()
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = query
        // This always searches through PoiSearchManager2. Here poiSearchType does not choose the
        // backend; it only shapes the reported fields below.
        val searchResult = PoiSearchManager2.searchPoi(query)
        poiResult.poiItems = searchResult.pois
        poiResult.errorInfo = searchResult.errorInfo

        // UBT上报
        val event = HLMapCustomEventValues.HL_MAP_POI_SEARCH

        // requestParams
        val requestParams = HLUbtPoiParams(
            "hello",
            query.keyWord,
            query.useType,
            query.geofenceId
        )

        // 其他上报字段
        val isAmapFlow =
            query.poiSearchType == "poi_search_amap_key_word"
        // For the amap key-word type the error code goes under GdErrorCode, and otherwise under
        // HlErrorCode; the other field is "0". For example, errorCode 1001 on the amap type gives
        // GdErrorCode "1001", HlErrorCode "0" and serviceType "2".
        val amapErrorCode = if (isAmapFlow) {
            (poiResult.errorInfo?.errorCode ?: 0).toString().ifEmpty {
                "0"
            }
        } else {
            "0"
        }
        val hlErrorCode = if (isAmapFlow) {
            "0"
        } else {
            (poiResult.errorInfo?.errorCode ?: 0).toString().ifEmpty {
                "0"
            }
        }
        val serviceType = if (isAmapFlow) {
            "2"
        } else {
            "1"
        }

        // A null errorInfo reports both codes as "0" but status as "5", because null does not
        // equal 0.
        val ubtStatus = if (poiResult?.errorInfo?.errorCode == 0) {
            "1"
        } else {
            "5"
        }
        // An empty pageId falls back to the top activity's localClassName, or to an empty string,
        // as in smartRecommendPoint.
        var finalBusinessId = query.pageId
        if (finalBusinessId.isEmpty()) {
            finalBusinessId = ActivityUtils.getTopActivity()?.localClassName ?: ""
        }
        // rt and the response's duration each read the clock separately, so they can differ by the
        // time taken to build the map.
        event.businessInfo = hashMapOf(
            "Appkey" to query.appKey,
            "BusinessIdentify" to query.businessIdentify,
            "serviceType" to serviceType,
            "tenPercentSamplineRate" to EventSampler.sampleFlag(),
            "businessPageId" to finalBusinessId,
            "GdErrorCode" to amapErrorCode,
            "HlErrorCode" to hlErrorCode,
            "status" to ubtStatus,
            "requestParams" to JsonSerializer.toJson(requestParams),
            "rt" to (System.currentTimeMillis() - startTime).toString(),
            "response" to JsonSerializer.toJson(
                HLUbtPoiResponse(
                    poiResult.errorInfo?.errorCode ?: 0,
                    System.currentTimeMillis() - startTime,
                )
            )
        )

        // The event is reported and the search result is returned unchanged.
        ubt<HLMapEvent> { event }
        return poiResult
    }

    /**
     * 步行路径规划
     *
     * @param context
     * @param query 步行路径规划参数
     * @return 返回步行路径规划结果
     */
    suspend fun walkRoute(context: Context, query: HLWalkRouteQuery): HLWalkRouteResult {
        // The rule is looked up under "driveRouteByWalking"; a match selects the hello walk type
        // with flowFlagEnum 2.
        val trafficManagement =
            TrafficRuleHelper.loadTrafficManagement(context, "driveRouteByWalking")
        val allowed = TrafficRuleHelper.isTrafficAllowed(
            trafficManagement?.appKey,
            query.appKey,
            trafficManagement?.businessIdentify,
            query.businessIdentify,
            trafficManagement?.pageId,
            query.pageId
        )
        if (allowed) {
            query.routeQueryType = "walk_route_query_type_hello"
            query.flowFlagEnum = 2
        }
        // walk_route_query_type_hello uses RouteManager, which takes no context; the gd type and
        // any other type use RouteSearcher.
        return when (query.routeQueryType) {
            "walk_route_query_type_gd" -> {
                RouteSearcher.searchWalkRoute(context, query)
            }
            "walk_route_query_type_hello" -> {
                RouteManager.queryWalkRoute(query)
            }
            else -> {
                RouteSearcher.searchWalkRoute(context, query)
            }
        }
    }

    /**
     * 驾车路径规划
     *
     * @param context
     * @param query 驾车路径规划参数
     * @return 返回驾车路径规划结果
     */
    suspend fun driveRoute(context: Context, query: HLDriveRouteQuery): HLDriveRouteResult {
        val trafficManagement =
            TrafficRuleHelper.loadTrafficManagement(context, "driveRouteByDriving")
        // The rule is looked up under "driveRouteByDriving"; a match selects the hello drive type
        // with flowFlagEnum 2.
        val allowed = TrafficRuleHelper.isTrafficAllowed(
            trafficManagement?.appKey,
            query.appKey,
            trafficManagement?.businessIdentify,
            query.businessIdentify,
            trafficManagement?.pageId,
            query.pageId
        )
        if (allowed) {
            query.routeQueryType = "drive_route_query_type_hello"
            query.flowFlagEnum = 2
        }
        // More than six passed points forces the hello type even without a rule match, and
        // flowFlagEnum is left unchanged. For example, seven waypoints always go to
        // RouteManager.queryDriveRoute, while six follow the query's type.
        if (query.passedPoints.size > 6) {
            query.routeQueryType = "drive_route_query_type_hello"
        }
        // The gd type and unrecognised types go to RouteSearcher with the context.
        return when (query.routeQueryType) {
            "drive_route_query_type_hello" -> {
                RouteManager.queryDriveRoute(query)
            }
            "drive_route_query_type_gd" -> {
                RouteSearcher.searchDriveRoute(context, query)
            }
            else -> {
                RouteSearcher.searchDriveRoute(context, query)
            }
        }
    }

    /**
     * 地理编码
     *
     * @param context
     * @param query 地理编码参数
     * @return 返回地理编码结果
     */
    suspend fun geoCode(context: Context, query: HLGeoCodeQuery): HLGeoCodeResult {
        val trafficManagement = TrafficRuleHelper.loadTrafficManagement(context, "geoCode")
        // The rule is looked up under "geoCode"; a match selects the hello geocode type with
        // flowFlagEnum 2.
        val allowed = TrafficRuleHelper.isTrafficAllowed(
            trafficManagement?.appKey,
            query.appKey,
            trafficManagement?.businessIdentify,
            query.businessIdentify,
            trafficManagement?.pageId,
            query.pageId
        )
        if (allowed) {
            query.geoQueryType = "geo_query_type_hello"
            query.flowFlagEnum = 2
        }
        // geo_query_type_hello uses GeoCodeManager; geo_query_type_gd and any other type use
        // GeoCodeQueryUtil with the context.
        return when (query.geoQueryType) {
            "geo_query_type_hello" -> {
                GeoCodeManager.queryGeoCode(query)
            }
            "geo_query_type_gd" -> {
                GeoCodeQueryUtil.geoCode(context, query)
            }
            else -> {
                GeoCodeQueryUtil.geoCode(context, query)
            }
        }
    }

    /**
     * The version name is kept for the life of the process, so reGeoCode's blacklist check does
     * not query PackageManager on every call once the name is known.
     */
    private var cachedVersionName: String? = null

    /**
     * 获取App版本号
     *
     * @param mContext
     * @return String
     */
    fun getAppVersion(mContext: Context): String? {
        // A null or empty cached value makes the lookup run again, so a package without a
        // versionName is queried on every call.
        if (!TextUtils.isEmpty(cachedVersionName)) return cachedVersionName
        // A missing package is ignored, and the current cached value is returned, which is null on
        // a first call.
        try {
            val packageInfo =
                mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            if (packageInfo != null) {
                cachedVersionName = packageInfo.versionName
            }
        } catch (ignore: PackageManager.NameNotFoundException) {
        }
        return cachedVersionName
    }
}
