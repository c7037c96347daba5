/*
 * Reports location-service calls as UBT tracking events: reverse geocoding, drive, ride and walk
 * route planning, geocoding and keyword POI search. Each public method takes the query, an
 * optional error info and a response time rt. It picks serviceType "2" when the query's type
 * string names the amap variant and "1" otherwise, builds a string-keyed businessInfo map, assigns
 * it to an HLMapCustomEventValues event and converts that with toUbtEvent. The result goes
 * straight to HiUbtManager, or to EventSampler.sampleAndTrack for the RANDOM variants. Every
 * method catches and prints its own exceptions, so reporting never throws to the caller.
 */
package com.cytavel.map.ubt

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLUbtPoiParams
import com.cytavel.map.model.poi.HLUbtPoiResponse
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLUbtReGeoCodeParams
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.regeo.EventSampler
import com.cytavel.map.regeo.JsonSerializer
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent

/**
 * Stateless holder of the reporting entry points; callers invoke a method once per finished query,
 * passing the measured rt, and nothing here keeps data between calls.
 */
object HLMapLBSUbtUtil {
    /**
     * Emits up to three events for one reverse-geocode query: an error event only when status is
     * "4", then the regular event, then the sampled RANDOM copy. All three carry identical maps.
     * Unlike the route methods, both GdErrorCode and HlErrorCode carry the result's code whatever
     * the service type; GdErrorCode alone is replaced by "10086" when isInBlackList is true.
     */
    fun ubtRegeo(
        reGeoQuery: HLReGeoCodeQuery, result: HLLBSErrorInfo?,
        rt: Long,
        isInBlackList: Boolean
    ) {
        // One try block covers all three events, so an exception while building or tracking an
        // earlier event skips the ones after it.
        try {
            // Computed once and shared by every map below. For example, reGeoQueryType
            // "regeo_query_type_gd" gives "2", and any other value, including empty, gives "1".
            val serviceType =
                if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") "2" else "1"
            // Exact string match; any other status value skips the error event but still sends the
            // two below.
            if (reGeoQuery.status == "4") {
                HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE_ERROR.apply {
                    businessInfo = hashMapOf(
                        "Appkey" to reGeoQuery.appKey,
                        "BusinessIdentify" to reGeoQuery.businessIdentify,
                        "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                        "businessPageId" to reGeoQuery.pageId.ifEmpty {
                            // Runs only when pageId is empty. A null top Activity yields ""
                            // through orEmpty rather than a null map value.
                            ActivityUtils.getTopActivity()
                                ?.localClassName.orEmpty()
                        },
                        "BusinessIdentify" to reGeoQuery.businessIdentify,
                        "RequestInfo" to JsonSerializer.toJson(
                            HLUbtReGeoCodeParams(
                                if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") "amap" else "hello",
                                reGeoQuery.point
                            )
                        ),
                        "status" to reGeoQuery.status,
                        "serviceType" to serviceType,
                        "rt" to rt.toString(),
                        "GdErrorCode" to (if (isInBlackList) "10086" else result?.errorCode
                            ?: 0).toString(),
                        "HlErrorCode" to (result?.errorCode ?: 0).toString()
                    )
                }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }
            }
            // The GdErrorCode entry parses as isInBlackList ? "10086" : (errorCode ?: 0), then
            // toString. With result null and isInBlackList false it gives "0"; with errorCode 1002
            // it gives "1002" in both error-code keys.
            HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE.apply {
                businessInfo = hashMapOf(
                    "Appkey" to reGeoQuery.appKey,
                    "BusinessIdentify" to reGeoQuery.businessIdentify,
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to reGeoQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()
                            ?.localClassName.orEmpty()
                    },
                    "BusinessIdentify" to reGeoQuery.businessIdentify,
                    "RequestInfo" to JsonSerializer.toJson(
                        HLUbtReGeoCodeParams(
                            if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") "amap" else "hello",
                            reGeoQuery.point
                        )
                    ),
                    "status" to reGeoQuery.status,
                    "serviceType" to serviceType,
                    "rt" to rt.toString(),
                    "GdErrorCode" to (if (isInBlackList) "10086" else result?.errorCode
                        ?: 0).toString(),
                    "HlErrorCode" to (result?.errorCode ?: 0).toString()
                )
            }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }

            // Same map as above, but the event goes through EventSampler.sampleAndTrack with 10
            // rather than straight to HiUbtManager, so whether it is sent is left to that sampler.
            HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE_RANDOM.apply {
                businessInfo = hashMapOf(
                    "Appkey" to reGeoQuery.appKey,
                    "BusinessIdentify" to reGeoQuery.businessIdentify,
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to reGeoQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()
                            ?.localClassName.orEmpty()
                    },
                    "BusinessIdentify" to reGeoQuery.businessIdentify,
                    "RequestInfo" to JsonSerializer.toJson(
                        HLUbtReGeoCodeParams(
                            if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") "amap" else "hello",
                            reGeoQuery.point
                        )
                    ),
                    "status" to reGeoQuery.status,
                    "serviceType" to serviceType,
                    "rt" to rt.toString(),
                    "GdErrorCode" to (if (isInBlackList) "10086" else result?.errorCode
                        ?: 0).toString(),
                    "HlErrorCode" to (result?.errorCode ?: 0).toString()
                )
            }.toUbtEvent()?.let { EventSampler.sampleAndTrack(it, 10) }//抽10%的流量
        } catch (e: java.lang.Exception) {
            // Failures are only printed; the caller gets no signal that reporting failed.
            e.printStackTrace()
        }
    }


    /**
     * 驾车路线
     */
    fun ubtDriveRoute(driveRouteQuery: HLDriveRouteQuery, result: HLLBSErrorInfo?, rt: Long) {
        try {
            // Built once and serialized into the map of each of the three events. The first
            // argument names the provider ("amap" or "hello") and "drive_hl" names the mode.
            val requestInfo = HLUbtRouteSearchParams(
                if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd")
                    "amap" else "hello", "drive_hl",
                driveRouteQuery.fromPoint, driveRouteQuery.toPoint
            )

            // Declared as vals and assigned in both branches, so the compiler guarantees each is
            // set exactly once before use. The code belonging to the other provider is always "0".
            // Example: a gd-type query with errorCode 1002 gives serviceType "2", GdErrorCode
            // "1002" and HlErrorCode "0"; a null result gives "0" for both.
            val serviceType: String
            val gdErrorCode: String
            val hlErrorCode: String
            if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                serviceType = "2"
                gdErrorCode = (result?.errorCode ?: 0).toString()
                hlErrorCode = "0"
            } else {
                serviceType = "1"
                gdErrorCode = "0"
                hlErrorCode = (result?.errorCode ?: 0).toString()
            }
            // Only this route method sends a separate error event; the ride and walk methods skip
            // the status check.
            if (driveRouteQuery.status == "4") {
                HLMapCustomEventValues.HL_MAP_ROUTE_PATH_ERROR.apply {
                    businessInfo = hashMapOf(
                        "Appkey" to driveRouteQuery.appKey,
                        "BusinessIdentify" to driveRouteQuery.businessIdentify,
                        "GdErrorCode" to gdErrorCode,
                        "HlErrorCode" to hlErrorCode,
                        "serviceType" to serviceType,
                        "RequestInfo" to JsonSerializer.toJson(requestInfo),
                        "status" to driveRouteQuery.status,
                        "rt" to rt.toString(),
                        "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                        "businessPageId" to driveRouteQuery.pageId.ifEmpty {
                            ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                        },
                        "routeSearchType" to  "2",
                        "response" to JsonSerializer.toJson(
                            HLUbtPoiResponse(
                                errorCode = result?.errorCode ?: 0,
                                rt = rt
                            )
                        )
                    )
                }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }
            }

            // The drive maps use the key RequestInfo and routeSearchType "2", while ride uses
            // requestParams with "1" and walk uses requestParams with "0". Consumers that read
            // these keys must account for the difference.
            HLMapCustomEventValues.HL_MAP_ROUTE_PATH.apply {
                businessInfo = hashMapOf(
                    "Appkey" to driveRouteQuery.appKey,
                    "BusinessIdentify" to driveRouteQuery.businessIdentify,
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "RequestInfo" to JsonSerializer.toJson(requestInfo),
                    "status" to driveRouteQuery.status,
                    "rt" to rt.toString(),
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to driveRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    },
                    "routeSearchType" to  "2",
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(
                            errorCode = result?.errorCode ?: 0,
                            rt = rt
                        )
                    )
                )
            }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }
            //抽10%的流量
            HLMapCustomEventValues.HL_MAP_ROUTE_PATH_RANDOM.apply {
                // businessInfo is assigned inside apply, just before toUbtEvent reads it, so the
                // event is built from this map and not from one set by an earlier call.
                businessInfo = hashMapOf(
                    "Appkey" to driveRouteQuery.appKey,
                    "BusinessIdentify" to driveRouteQuery.businessIdentify,
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "RequestInfo" to JsonSerializer.toJson(requestInfo),
                    "status" to driveRouteQuery.status,
                    "rt" to rt.toString(),
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to driveRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    },
                    "routeSearchType" to "2",
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(
                            errorCode = result?.errorCode ?: 0,
                            rt = rt
                        )
                    )
                )
            }.toUbtEvent()?.let { EventSampler.sampleAndTrack(it, 10) }
        } catch (e: Exception) {
            // Catches Exception and prints it, like every other method here.
            e.printStackTrace()
        }
    }

    /**
     * 骑行路线
     */
    fun ubtRouteRide(rideRouteQuery: HLRideRouteQuery, result: HLLBSErrorInfo?, rt: Long) {
        try {
            // The provider choice repeats the same string test as the serviceType branch below, so
            // the two always agree for a given query.
            val requestInfo = HLUbtRouteSearchParams(
                if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") "amap" else "hello", "ride",
                rideRouteQuery.fromPoint, rideRouteQuery.toPoint
            )
            // gdErrorCode and hlErrorCode start at "0" and only the one matching the provider is
            // overwritten, so the inactive code is always reported as "0".
            var serviceType: String
            var gdErrorCode = "0"
            var hlErrorCode = "0"
            if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                serviceType = "2"
                gdErrorCode = (result?.errorCode ?: 0).toString()
            } else {
                serviceType = "1"
                hlErrorCode = (result?.errorCode ?: 0).toString()
            }

            // There is no status "4" branch here; ride queries report only the regular event and
            // its sampled copy.
            HLMapCustomEventValues.HL_MAP_ROUTE_PATH.apply {
                businessInfo = hashMapOf(
                    "Appkey" to rideRouteQuery.appKey,
                    "BusinessIdentify" to rideRouteQuery.businessIdentify,
                    "requestParams" to JsonSerializer.toJson(requestInfo),
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "status" to rideRouteQuery.status,
                    "rt" to rt.toString(),
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                    ),
                    "routeSearchType" to "1",
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to rideRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    }
                )
            }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }

            //抽10%的流量
            HLMapCustomEventValues.HL_MAP_ROUTE_PATH_RANDOM.apply {
                // Identical to the map above except for the event it is attached to, which is
                // passed to the sampler with 10.
                businessInfo = hashMapOf(
                    "Appkey" to rideRouteQuery.appKey,
                    "BusinessIdentify" to rideRouteQuery.businessIdentify,
                    "requestParams" to JsonSerializer.toJson(requestInfo),
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "status" to rideRouteQuery.status,
                    "rt" to rt.toString(),
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                    ),
                    "routeSearchType" to "1",
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to rideRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    }
                )
            }.toUbtEvent()?.let { EventSampler.sampleAndTrack(it, 10) }
        } catch (e: Exception) {
            // Swallowed after printing, so ubtRouteRide always returns normally.
            e.printStackTrace()
        }
    }

    /**
     * 步行
     */
    fun ubtWalkRoute(walkRouteQuery: HLWalkRouteQuery, result: HLLBSErrorInfo?, rt: Long) {
        try {
            // The mode string "walk" and the provider come from the query. fromPoint and toPoint
            // are passed through as they are, with no check on their values.
            val requestInfo = HLUbtRouteSearchParams(
                if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd")
                    "amap" else "hello", "walk",
                walkRouteQuery.fromPoint, walkRouteQuery.toPoint
            )
            // Same default-then-override pattern as ride. A non-gd walk query with errorCode 7
            // reports serviceType "1", GdErrorCode "0" and HlErrorCode "7".
            var serviceType: String
            var gdErrorCode = "0"
            var hlErrorCode = "0"
            if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                serviceType = "2"
                gdErrorCode = (result?.errorCode ?: 0).toString()
            } else {
                serviceType = "1"
                hlErrorCode = (result?.errorCode ?: 0).toString()
            }

            // routeSearchType "0" marks a walk query here, next to "1" for ride and "2" for drive.
            HLMapCustomEventValues.HL_MAP_ROUTE_PATH.apply {
                businessInfo = hashMapOf(
                    "Appkey" to walkRouteQuery.appKey,
                    "BusinessIdentify" to walkRouteQuery.businessIdentify,
                    "requestParams" to JsonSerializer.toJson(requestInfo),
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "routeSearchType" to "0",
                    "status" to walkRouteQuery.status,
                    "rt" to rt.toString(),
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(
                            result?.errorCode ?: 0,
                            rt
                        )
                    ),
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to walkRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    }
                )
            }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }
            //抽10%的流量
            HLMapCustomEventValues.HL_MAP_ROUTE_PATH_RANDOM.apply {
                // Sampled copy of the map above; the response JSON holds the same errorCode and
                // rt.
                businessInfo = hashMapOf(
                    "Appkey" to walkRouteQuery.appKey,
                    "BusinessIdentify" to walkRouteQuery.businessIdentify,
                    "requestParams" to JsonSerializer.toJson(requestInfo),
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "routeSearchType" to "0",
                    "status" to walkRouteQuery.status,
                    "rt" to rt.toString(),
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(
                            result?.errorCode ?: 0,
                            rt
                        )
                    ),
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to walkRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    }
                )
            }.toUbtEvent()?.let { EventSampler.sampleAndTrack(it, 10) }
        } catch (e: Exception) {
            // Printed and swallowed so that route reporting does not affect the caller.
            e.printStackTrace()
        }
    }


    /**
     * 地理编码
     */
    fun ubtGeo(geoQuery: HLGeoCodeQuery, result: HLLBSErrorInfo?, rt: Long) {
        try {
            // Geocoding sets serviceType inside each branch after the error code; the branch is
            // chosen by an exact match on geoQueryType.
            var serviceType: String
            var gdErrorCode = "0"
            var hlErrorCode = "0"
            if (geoQuery.geoQueryType == "geo_query_type_gd") {
                gdErrorCode = (result?.errorCode ?: 0).toString()
                serviceType = "2"
            } else {
                hlErrorCode = (result?.errorCode ?: 0).toString()
                serviceType = "1"
            }

            // Only one event is sent for geocoding: there is no RANDOM copy, no error-status
            // branch and no request payload, just codes, status, rt and the serialized response.
            HLMapCustomEventValues.HL_MAP_GEO.apply {
                businessInfo = hashMapOf(
                    "Appkey" to geoQuery.appKey,
                    "BusinessIdentify" to geoQuery.businessIdentify,
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "businessPageId" to geoQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    },
                    "GdErrorCode" to gdErrorCode,
                    "HlErrorCode" to hlErrorCode,
                    "serviceType" to serviceType,
                    "status" to geoQuery.status,
                    "rt" to rt.toString(),
                    "response" to JsonSerializer.toJson(
                        HLUbtPoiResponse(
                            result?.errorCode ?: 0,
                            rt
                        )
                    )
                )
            }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }
        } catch (e: Exception) {
            // Exceptions end the method after printing.
            e.printStackTrace()
        }
    }

    /**
     * UBT 用户搜索关键字请求
     */
    fun ubtPoiSearch(poiQueryParams: HLPoiQueryParams, result: HLPoiErrorInfo?, rt: Long) {
        try {

            // Captures the search inputs in the request payload: keyword, city code and limit,
            // page size, coordinates, sub-POI flag and distance sort. The provider is "amap" only
            // when poiSearchType equals "poi_search_amap_key_word".
            val requestInfo = HLUbtPoiParams(
                if (poiQueryParams.poiSearchType == "poi_search_amap_key_word") "amap" else "hello",
                poiQueryParams.keyWord, cityCode = poiQueryParams.cityCode,
                pageSize = poiQueryParams.pageSize, cityLimit = poiQueryParams.cityLimit,
                latitude = poiQueryParams.latitude,
                longitude = poiQueryParams.longitude,
                requireSubPoi = poiQueryParams.requireSubPoi, isDistanceSort = poiQueryParams.isDistanceSort
            )
            // result is an HLPoiErrorInfo here, but only its errorCode is read, with null giving
            // "0" as in the other methods.
            var serviceType: String
            var gdErrorCode = "0"
            var hlErrorCode = "0"
            if (poiQueryParams.poiSearchType == "poi_search_amap_key_word") {
                serviceType = "2"
                gdErrorCode = (result?.errorCode ?: 0).toString()
            } else {
                serviceType = "1"
                hlErrorCode = (result?.errorCode ?: 0).toString()
            }
            // A single event with no sampled copy. requestParams goes through orEmpty, so a null
            // from toJson is stored as "" rather than null.
            HLMapCustomEventValues.HL_MAP_POI_SMART_SEARCH.apply {
                businessInfo = hashMapOf(
                    "Appkey" to poiQueryParams.appKey,
                    "BusinessIdentify" to poiQueryParams.businessIdentify,
                    "businessPageId" to poiQueryParams.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName.orEmpty()
                    },
                    "requestParams" to JsonSerializer.toJson(requestInfo).orEmpty(),
                    "GdErrorCode" to gdErrorCode,
                    "serviceType" to serviceType,
                    "HlErrorCode" to hlErrorCode,
                    "tenPercentSamplineRate" to EventSampler.sampleFlag(),
                    "status" to poiQueryParams.status,
                    "rt" to rt.toString(),
                    "response" to JsonSerializer.toJson(HLUbtPoiResponse(errorCode = result?.errorCode ?: 0, rt = rt))
                )
            }.toUbtEvent()?.let { HiUbtManager.getInstance().trackEvent(it) }
        } catch (e: Exception) {
            // Like the other methods, a failure while building or tracking the POI event is
            // printed only.
            e.printStackTrace()
        }
    }

    /**
     * 转换为 UBT 埋点事件，非自定义事件返回 null
     */
    private fun HLMapEvent?.toUbtEvent(): UbtPointEvent? {
        // A null receiver yields null, and each caller's ?.let then skips tracking.
        if (this == null) return null
        // businessInfo is read from the receiver before the cast; it is the map just assigned in
        // the caller's apply block.
        val info = businessInfo
        // isAssignableFrom on the runtime class accepts HLMapCustomEvent and any subclass, the
        // same test as an is check. Other HLMapEvent types return null and are silently not
        // tracked.
        return if (HLMapCustomEvent::class.java.isAssignableFrom(javaClass)) {
            val customEvent = this as HLMapCustomEvent
            // Builds the point event from the custom event's pointId and categoryId, then copies
            // every businessInfo entry into it with putAllBusinessInfo.
            UbtPointEvent(customEvent.pointId, customEvent.categoryId).apply {
                putAllBusinessInfo(info)
            }
        } else {
            null
        }
    }
}
