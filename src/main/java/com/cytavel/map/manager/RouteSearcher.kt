/*
 * Plans driving, cycling and walking routes through the AMap RouteSearch SDK on the IO dispatcher
 * and wraps each answer in the matching HL result type. Each method builds a FromAndTo from the
 * query's points, calls the SDK's blocking calculate method, and turns a thrown exception into an
 * error code and message in errorInfo. It then reports the outcome and elapsed time to
 * HLMapLBSUbtUtil. If RequestSigner.containsErrorCode matches the code, the whole result is
 * replaced by the matching RouteManager query. Along the way the caller's query object is changed:
 * status, flowFlagEnum and routeQueryType are written on it.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.toGDLatLngPoint
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLRideRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Describe : 路线搜索
 */
object RouteSearcher {

    // 驾车路径规划请求
    suspend fun searchDriveRoute(
        context: Context,
        routeQuery: HLDriveRouteQuery
    ): HLDriveRouteResult {
        // The SDK calculate call is synchronous, so it runs on Dispatchers.IO rather than on the
        // caller's dispatcher.
        return withContext(Dispatchers.IO) {
            var routeResult = HLDriveRouteResult()
            routeResult.driveRouteQuery = routeQuery
            // This stays 0 unless an exception is caught. It feeds both errorInfo and the fallback
            // decision below.
            var errorCode = 0
            var errorString = ""
            val startTime = System.currentTimeMillis()
            var driveRouteResult : DriveRouteResult? =  null
            // The safe calls pass null straight into FromAndTo when either point is missing.
            val fromAndToObj = RouteSearch.FromAndTo(routeQuery.fromPoint?.toGDLatLngPoint(), routeQuery.toPoint?.toGDLatLngPoint())
            // Each optional field is copied only when it is non-empty, so an empty string leaves
            // the SDK object's value untouched.
            if (routeQuery.startPoiId.isNotEmpty()){
                fromAndToObj.startPoiID = routeQuery.startPoiId
            }
            if (routeQuery.endPoiId.isNotEmpty()){
                fromAndToObj.destinationPoiID = routeQuery.endPoiId
            }
            if (routeQuery.startPoiType.isNotEmpty()){
                fromAndToObj.originType = routeQuery.startPoiType
            }
            if (routeQuery.endPoiType.isNotEmpty()){
                fromAndToObj.destinationType = routeQuery.endPoiType
            }
            // The plate is applied only as a pair. A number without a province, or the reverse,
            // sets neither.
            if (routeQuery.plateNumber.isNotEmpty() && routeQuery.plateProvince.isNotEmpty()){
                fromAndToObj.plateNumber = routeQuery.plateNumber
                fromAndToObj.plateProvince = routeQuery.plateProvince
            }
            // An empty passedPoints list is sent as null, not as an empty list.
            val wayPoints = if (routeQuery.passedPoints.isNotEmpty()){
                routeQuery.passedPoints.map { it.toGDLatLngPoint() }
            }else{
                null
            }
            val driveQuery = RouteSearch.DriveRouteQuery(fromAndToObj, routeQuery.mode, wayPoints,null,"")
            // Asks the SDK for the full response rather than the base one.
            driveQuery.extensions = "all"
            try {
                driveRouteResult = RouteSearch(context).calculateDriveRoute(driveQuery)
            }catch (error : AMapException){
                errorCode = error.errorCode
                error.message?.let {
                    errorString += it
                }
                // Status "4" is written only on a caught exception. On success the query's status
                // is left as it was.
                routeQuery.status = "4"
            }catch (error : Exception){
                // Any other exception gets -1000 and leaves errorString empty.
                errorCode = -1000
                routeQuery.status = "4"
            }
            // On failure driveRouteResult is still null, so drivePath keeps its default.
            driveRouteResult?.apply {
                routeResult.drivePath = paths
            }
            routeResult.errorInfo = HLLBSErrorInfo(errorCode, errorString)
            // add ubt code
            val endTime = System.currentTimeMillis()
            // The reported time runs from before the query is built until after the SDK call, and
            // covers only this first attempt.
            HLMapLBSUbtUtil.ubtDriveRoute(routeQuery, routeResult.errorInfo, endTime - startTime)
            // When the code is not in RequestSigner's set, the AMap result is returned as is,
            // including a failed one.
            if (!RequestSigner.containsErrorCode(errorCode)){
                return@withContext routeResult
            }
            // 错误码命中时改用自有的驾车路线查询
            routeQuery.flowFlagEnum = 1
            // The fallback result replaces routeResult entirely, so the AMap paths and errorInfo
            // are dropped. This drive call takes no context.
            routeResult = RouteManager.queryDriveRoute(routeQuery)
            routeQuery.routeQueryType = "drive_route_query_type_hello"
            // Overwrites any earlier "4": "2" when the fallback reports error code 0, otherwise
            // "3". A null errorInfo also gives "3".
            routeQuery.status = if (routeResult.errorInfo?.errorCode == 0) "2" else "3"
            return@withContext routeResult
        }
    }

    // 骑行路径规划请求
    suspend fun searchRideRoute(
        context: Context,
        routeQuery: HLRideRouteQuery
    ): HLRideRouteResult{
        return withContext(Dispatchers.IO){
            var routeResult = HLRideRouteResult()
            var errorCode = 0
            var errorString = ""
            val startTime = System.currentTimeMillis()
            routeResult.routeQuery = routeQuery
            var rideRouteResult : RideRouteResult? = null
            // Unlike driving, cycling sends no way points, POI ids, types or plate.
            val fromAndToObj = RouteSearch.FromAndTo(routeQuery.fromPoint?.toGDLatLngPoint(), routeQuery.toPoint?.toGDLatLngPoint())
            val rideQuery = RouteSearch.RideRouteQuery(fromAndToObj)
            rideQuery.setExtensions("all")
            try {
                rideRouteResult = RouteSearch(context).calculateRideRoute(rideQuery)
            }catch (error : AMapException){
                errorCode = error.errorCode
                error.message?.let {
                    errorString += it
                }
                // As with driving, only a caught exception sets status "4".
                routeQuery.status = "4"
            }catch (error : Exception){
                errorCode = -1000
                routeQuery.status = "4"
            }
            rideRouteResult?.apply {
                routeResult.path = paths
            }
            routeResult.errorInfo = HLLBSErrorInfo(errorCode, errorString)
            // ubt code
            val endTime = System.currentTimeMillis()
            HLMapLBSUbtUtil.ubtRouteRide(routeQuery, routeResult.errorInfo, endTime - startTime)
            if (!RequestSigner.containsErrorCode(errorCode)){
                return@withContext routeResult
            }
            // 错误码命中时改用自有的骑行路线查询
            routeQuery.flowFlagEnum = 1
            // The cycling fallback, unlike the driving and walking ones, is given the context.
            routeResult = RouteManager.queryRideRoute(context, routeQuery)
            // Here status is set before routeQueryType, the reverse of the driving order. Both are
            // written only on the fallback path.
            routeQuery.status = if (routeResult.errorInfo?.errorCode == 0) "2" else "3"
            routeQuery.routeQueryType = "ride_route_query_type_hello"
            return@withContext routeResult
        }
    }

    // 步行路径规划请求
    suspend fun searchWalkRoute(
        context: Context,
        walkRouteQuery: HLWalkRouteQuery
    ): HLWalkRouteResult{
        // Walking never writes status "4" on failure. Status changes only when the fallback runs.
        return withContext(Dispatchers.IO){
            var errorCode = 0
            var errorString = ""
            val startTime = System.currentTimeMillis()
            // Kept as val because the fallback returns a separate object (walkRouteResult) instead
            // of reassigning this one.
            val walkResult = HLWalkRouteResult()
            walkResult.walkRouteQuery = walkRouteQuery
            val fromAndToObj = RouteSearch.FromAndTo(walkRouteQuery.fromPoint?.toGDLatLngPoint(), walkRouteQuery.toPoint?.toGDLatLngPoint())
            val walkQuery = RouteSearch.WalkRouteQuery(fromAndToObj)
            walkQuery.setExtensions("all")
            var routeResult : WalkRouteResult? = null
            try {
                routeResult =  RouteSearch(context).calculateWalkRoute(walkQuery)
            }catch (error : AMapException){
                errorCode = error.errorCode
                error.message?.let {
                    errorString += it
                }
            }catch (error : Exception){
                errorCode = -1000
            }
            routeResult?.apply {
                walkResult.walkPath = paths
            }
            walkResult.errorInfo = HLLBSErrorInfo(errorCode, errorString)
            // ubt code
            val endTime = System.currentTimeMillis()
            HLMapLBSUbtUtil.ubtWalkRoute(walkRouteQuery, walkResult.errorInfo, endTime - startTime)
            if (!RequestSigner.containsErrorCode(errorCode)){
                return@withContext walkResult
            }
            // 错误码命中时改用自有的步行路线查询
            walkRouteQuery.routeQueryType = "walk_route_query_type_hello"
            walkRouteQuery.flowFlagEnum = 1
            val walkRouteResult = RouteManager.queryWalkRoute(walkRouteQuery)
            // A null errorInfo from the fallback counts as failure and gives "3".
            walkRouteQuery.status = if (walkRouteResult.errorInfo?.errorCode == 0) "2" else "3"
            return@withContext walkRouteResult
        }
    }
}
