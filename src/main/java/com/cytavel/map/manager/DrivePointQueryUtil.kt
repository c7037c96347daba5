/*
 * Asks the LBS backend to optimise the start and end points of a drive route. The query's fields
 * are packed into PointArg0 and serialised to JSON. That JSON is signed with the secret key and a
 * millisecond timestamp, and both go into an HLDrivePointRequest sent through HLMapLbsRepo. The
 * reply is copied into an HLDrivePointResult that also keeps the original query.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.drivepoint.HLDrivePointQuery
import com.cytavel.map.model.drivepoint.HLDrivePointResult
import com.cytavel.map.model.drivepoint.PointArg0
import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo

internal object DrivePointQueryUtil {

    suspend fun queryDrivePoint(drivePointQuery: HLDrivePointQuery): HLDrivePointResult{

        val drivePointResult = HLDrivePointResult()
        drivePointResult.drivePointQuery = drivePointQuery

        val arg0 = PointArg0(
                drivePointQuery.origin,
                drivePointQuery.destination,
                drivePointQuery.destPoiEntryPoint,
                drivePointQuery.destPoiExitPoint,
                drivePointQuery.destinationId,
                drivePointQuery.destinationType,
                drivePointQuery.destPointType,
                drivePointQuery.originType,
                drivePointQuery.originPointType,
                drivePointQuery.originPoiEntryPoint,
                drivePointQuery.originPoiExitPoint,
                drivePointQuery.destParentId,
                drivePointQuery.destNavPoiId,
                drivePointQuery.originParentId,
                drivePointQuery.originNavPoiId,
                drivePointQuery.originId,
                drivePointQuery.abType
        )
        val json = GsonUtils.toJson(arg0)
        // Read once so that the timestamp sent in arg1 is the same one fed into the signature; two
        // separate clock reads could differ.
        val s = System.currentTimeMillis().toString()
        val arg1 = PointArg1()
        arg1.timestamp = s
        arg1.appKey = drivePointQuery.appKey
        arg1.src = "ANDROID_SDK"
        arg1.signature = RequestSigner.signRequest(json, drivePointQuery.secretKey, s)
        arg1.flowFlagEnum = drivePointQuery.flowFlagEnum

        val model = HLDrivePointRequest()
        // The same JSON string that was signed is sent as arg0.
        model.arg0 = json
        model.arg1 = arg1
        model.method = "optRouteStartEnd"

        val pointResponse = HLMapLbsRepo.getDrivePointResult(model)

        val drivePointModel = if (pointResponse.isSuccess) pointResponse else null

        // Origin and destination are filled only when the response reports success and carries
        // nested data; otherwise they keep their defaults.
        drivePointModel?.data?.data?.let {
            drivePointResult.drivePointOrigin = it.routeOriginOpt
            drivePointResult.drivePointDest = it.routeDestOpt
        }
        // Error info is always taken from the response, on success too; a null message becomes an
        // empty string.
        drivePointResult.errorInfo = HLLBSErrorInfo(pointResponse.code, pointResponse.msg ?: "")
        return drivePointResult
    }
}
