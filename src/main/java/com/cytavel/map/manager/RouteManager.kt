/*
 * Turns drive, ride and walk route queries into signed server requests and fills AMap route models
 * from the replies. Each query method runs the same sequence: note a start time, serialize the
 * request body to JSON as arg0, sign that JSON with the query's secret key and a millisecond
 * timestamp to build arg1, and send both under a fixed method name. It then converts the first or
 * all returned paths, sets errorInfo from the response code and message, writes status or type
 * back onto the caller's query, and reports the elapsed time to HLMapLBSUbtUtil. Server
 * coordinates arrive as "lng lat" pairs joined by semicolons and are swapped into LatLonPoint(lat,
 * lng).
 */
package com.cytavel.map.manager

import android.content.Context

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideStep
import com.amap.api.services.route.TMC
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkStep
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLRideRouteRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.route.DriveRoutePath
import com.cytavel.map.model.route.HLDriveRouteByIdResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLRideRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.model.route.RideRouteArg0
import com.cytavel.map.model.route.RouteArg0
import com.cytavel.map.model.route.RouteArg1
import com.cytavel.map.model.route.RouteByIdArg0
import com.cytavel.map.model.route.RouteByIdArg1
import com.cytavel.map.model.route.WalkRouteArg0
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import com.cytavel.map.regeo.JsonSerializer
import com.cytavel.map.regeo.parseDoubleOrDefault

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no fields of its own; the only state changed outside the returned results is the query
 * object passed in, whose status or routeQueryType is overwritten.
 */
internal object RouteManager {

    /**
     * 将网络层 [DriveRoutePath] 列表转换为高德通用 [DrivePath] 列表。
     *
     * 坐标对中第一项为经度、第二项为纬度，高德 LatLonPoint 构造参数顺序为 (lat, lng)。
     */
    private fun convertDrivePaths(paths: ArrayList<DriveRoutePath>?): List<DrivePath> =
        mutableListOf<DrivePath>().also { list ->
            paths?.forEach { rp ->
                val amapPath = DrivePath().also { list.add(it) }
                // Every server path becomes one DrivePath, in the same order, so indexes match the
                // response.
                amapPath.duration = rp.duration
                amapPath.distance = rp.distance
                amapPath.tolls = rp.tolls
                // An empty step list still yields one step built from the top-level polylines, so
                // a path with no steps can still be drawn; those points are already objects and
                // need no string parsing.
                amapPath.steps = mutableListOf<DriveStep>().also { steps ->
                    if (rp.steps.isEmpty()) {
                        // 顶层 polyline 直接作为 step
                        steps.add(DriveStep().apply {
                            polyline = mutableListOf<LatLonPoint>().also { pts ->
                                // 此处若 steps 为空，传入顶层的 polyline 字段
                                rp.polylines?.forEach { hp ->
                                    pts.add(LatLonPoint(hp.lat, hp.lng))
                                }
                            }
                        })
                    } else {
                        rp.steps.forEach { hs ->
                            steps.add(DriveStep().apply {
                                polyline = hs.polyline
                                    .split(";")
                                    .mapNotNull { pair ->
                                        val parts = pair.split(" ")
                                        // "116.39 39.90" splits into ["116.39", "39.90"] and
                                        // becomes LatLonPoint(39.90, 116.39); an empty piece from
                                        // a trailing ";" or a pair with extra spaces does not give
                                        // two parts and is dropped.
                                        if (parts.size == 2) LatLonPoint(parseDoubleOrDefault(parts[1]), parseDoubleOrDefault(parts[0])) else null
                                    }
                                    .toMutableList()
                                // Traffic segments are parsed with the same "lng lat;" rule and
                                // appended to the step's existing tmCs list, keeping their status
                                // and distance.
                                if (hs.tmcs.isNotEmpty()) {
                                    hs.tmcs.forEach { htmc ->
                                        tmCs.add(TMC().apply {
                                            polyline = htmc.polyline.split(";").mapNotNull { pair ->
                                                val parts = pair.split(" ")
                                                if (parts.size == 2) LatLonPoint(parseDoubleOrDefault(parts[1]), parseDoubleOrDefault(parts[0])) else null
                                            }
                                            status = htmc.status
                                            distance = htmc.distance
                                        })
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }

    /**
     * Asks the server for the drive route named by query.driveRouteId and converts it like a
     * normal drive query, but leaves query.status untouched and sets only routeQueryType.
     */
    suspend fun queryDriveRouteById(context: Context, query: HLDriveRouteQuery): HLDriveRouteByIdResult =
        HLDriveRouteByIdResult().apply {
            driveRouteQuery = query
            val startTs = System.currentTimeMillis()

            // The signature is computed over this exact JSON string, so arg0 must be sent
            // unchanged after signing.
            val arg0 = JsonSerializer.toJson(RouteByIdArg0(query.driveRouteId))
            // The same timestamp string goes into both the timestamp field and the signature, so
            // the two always match.
            val time = System.currentTimeMillis().toString()
            val arg1 = RouteByIdArg1().apply {
                timestamp = time
                appKey = query.appKey
                src = "ANDROID_SDK"
                signature = RequestSigner.signRequest(arg0, query.secretKey, time)
                flowFlagEnum = query.flowFlagEnum
            }
            val response = HLMapLbsRepo.getDriveRouteById(HLDriveRouteByIdRequest().apply {
                this.arg0 = arg0
                this.arg1 = arg1
                method = "driveRouteById"
            })
            // Result fields are written on the main dispatcher; the repository call above runs on
            // the caller's context.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    response.data?.let {
                        drivePath = convertDrivePaths(it.data?.paths)
                        // impl is copied only when the response succeeded and carried data.
                        impl = response.data?.impl
                    }
                }
                // errorInfo is set on success and failure alike; a null message becomes an empty
                // string.
                errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")
            }

            query.routeQueryType = "drive_route_query_type_hello"
            // The measured duration covers signing, the network call and the main-thread switch.
            val duration = System.currentTimeMillis() - startTs
            HLMapLBSUbtUtil.ubtDriveRoute(query, errorInfo, duration)
        }

    /**
     * Builds a cycling route from the query's two points.
     */
    suspend fun queryRideRoute(context: Context, query: HLRideRouteQuery): HLRideRouteResult =
        HLRideRouteResult().apply {
            routeQuery = query
            val startTs = System.currentTimeMillis()

            val arg0 = JsonSerializer.toJson(RideRouteArg0(query.fromPoint, query.toPoint))
            val time = System.currentTimeMillis().toString()
            val arg1 = RouteArg1().apply {
                timestamp = time
                appKey = query.appKey
                src = "ANDROID_SDK"
                signature = RequestSigner.signRequest(arg0, query.secretKey, time)
                flowFlagEnum = query.flowFlagEnum
            }
            val response = HLMapLbsRepo.getRideRoute(HLRideRouteRequest().apply {
                this.arg0 = arg0
                this.arg1 = arg1
                method = "bikeRouteByServer"
            })

            if (response.isSuccess) {
                response.data?.let { entity ->
                    val firstPath = entity.data?.paths?.firstOrNull()
                    // Only the first returned path is used, and all its steps are merged into a
                    // single RideStep, so per-step detail is not carried over.
                    path = arrayListOf(RidePath().apply {
                        steps.add(RideStep().apply {
                            // Steps with an empty polyline are skipped; a missing path list or
                            // step list gives an empty point list instead of null.
                            polyline = entity.data?.paths?.firstOrNull()?.steps
                                ?.filter { it.polyline.isNotEmpty() }
                                ?.flatMap { step ->
                                    step.polyline.split(";").mapNotNull { pair ->
                                        val parts = pair.split(" ")
                                        if (parts.size == 2) LatLonPoint(parseDoubleOrDefault(parts[1]), parseDoubleOrDefault(parts[0])) else null
                                    }
                                }
                                ?.toMutableList()
                                ?: mutableListOf()
                        })
                        // Without a first path, duration and distance fall back to zero.
                        duration = firstPath?.duration ?: 0L
                        distance = firstPath?.distance ?: 0.0f
                    })
                }
            }
            // Unlike the drive queries, the result here is filled without switching to the main
            // dispatcher.
            errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")

            // Error code 0 counts as success: with flowFlagEnum 1 the status is "2" on success and
            // "3" on failure, with any other value "1" and "5"; for example flowFlagEnum 0 and
            // code 0 gives "1".
            query.status = if (query.flowFlagEnum == 1) {
                if (errorInfo?.errorCode == 0) "2"
                else "3"
            } else {
                if (errorInfo?.errorCode == 0) "1"
                else "5"
            }

            val duration = System.currentTimeMillis() - startTs
            query.routeQueryType = "ride_route_query_type_hello"
            HLMapLBSUbtUtil.ubtRouteRide(query, errorInfo, duration)
        }

    /**
     * Plans a drive route from fromPoint to toPoint through any passed points, converting every
     * returned path.
     */
    suspend fun queryDriveRoute(query: HLDriveRouteQuery): HLDriveRouteResult =
        HLDriveRouteResult().apply {
            driveRouteQuery = query
            val startTs = System.currentTimeMillis()

            // The origin is sent as a one-element list; a null fromPoint is replaced by a
            // default-constructed HLLatLonPoint rather than failing.
            val arg0 = JsonSerializer.toJson(RouteArg0(
                origin = arrayListOf(query.fromPoint ?: HLLatLonPoint()),
                destination = query.toPoint,
                drawTmc = if (query.drawTmc) 1 else 0
            ).apply {
                // wayPoints is assigned only when passed points exist, otherwise RouteArg0 keeps
                // its own default.
                if (query.passedPoints.isNotEmpty())
                    wayPoints = query.passedPoints
            })
            val time = System.currentTimeMillis().toString()
            val arg1 = RouteArg1().apply {
                timestamp = time
                appKey = query.appKey
                src = "ANDROID_SDK"
                signature = RequestSigner.signRequest(arg0, query.secretKey, time)
                flowFlagEnum = query.flowFlagEnum
            }
            val response = HLMapLbsRepo.getDriveRoute(HLDriveRouteRequest().apply {
                this.arg0 = arg0
                this.arg1 = arg1
                method = "driveRouteByServer"
            })
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    response.data?.let {
                        drivePath = convertDrivePaths(it.data?.paths)
                    }
                }
                errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")
            }

            // Same code-to-status mapping as the ride query, based on the errorInfo set just
            // above.
            query.status = if (query.flowFlagEnum == 1) {
                if (errorInfo?.errorCode == 0) "2"
                else "3"
            } else {
                if (errorInfo?.errorCode == 0) "1"
                else "5"
            }

            // Unlike the by-id query, routeQueryType is not changed before reporting.
            val duration = System.currentTimeMillis() - startTs
            HLMapLBSUbtUtil.ubtDriveRoute(query, errorInfo, duration)
        }

    /**
     * Builds a walking route with the same request and merge steps as the ride query.
     */
    suspend fun queryWalkRoute(query: HLWalkRouteQuery): HLWalkRouteResult =
        HLWalkRouteResult().apply {
            walkRouteQuery = query
            val startTs = System.currentTimeMillis()

            val arg0 = JsonSerializer.toJson(WalkRouteArg0(query.fromPoint, query.toPoint))
            val time = System.currentTimeMillis().toString()
            val arg1 = RouteArg1().apply {
                timestamp = time
                appKey = query.appKey
                src = "ANDROID_SDK"
                signature = RequestSigner.signRequest(arg0, query.secretKey, time)
                flowFlagEnum = query.flowFlagEnum
            }
            val response = HLMapLbsRepo.getWalkRoute(HLWalkRouteRequest().apply {
                this.arg0 = arg0
                this.arg1 = arg1
                method = "walkingRouteByServer"
            })

            if (response.isSuccess) {
                response.data?.let { entity ->
                    val firstPath = entity.data?.paths?.firstOrNull()
                    // As with cycling, only the first path is kept and its steps are flattened
                    // into one WalkStep's polyline.
                    walkPath = arrayListOf(WalkPath().apply {
                        steps.add(WalkStep().apply {
                            polyline = entity.data?.paths?.firstOrNull()?.steps
                                ?.filter { it.polyline.isNotEmpty() }
                                ?.flatMap { step ->
                                    step.polyline.split(";").mapNotNull { pair ->
                                        val parts = pair.split(" ")
                                        if (parts.size == 2) LatLonPoint(parseDoubleOrDefault(parts[1]), parseDoubleOrDefault(parts[0])) else null
                                    }
                                }
                                ?.toMutableList()
                                ?: mutableListOf()
                        })
                        duration = firstPath?.duration ?: 0L
                        distance = firstPath?.distance ?: 0.0f
                    })
                }
            }
            // Set on every call, so a caller can check errorCode even when walkPath was never
            // assigned.
            errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")

            // Same status mapping as the other route queries: "2"/"3" for flowFlagEnum 1,
            // otherwise "1"/"5".
            query.status = if (query.flowFlagEnum == 1) {
                if (errorInfo?.errorCode == 0) "2"
                else "3"
            } else {
                if (errorInfo?.errorCode == 0) "1"
                else "5"
            }

            val duration = System.currentTimeMillis() - startTs
            // The walk report receives the query after its status has been updated.
            HLMapLBSUbtUtil.ubtWalkRoute(query, errorInfo, duration)
        }
}
