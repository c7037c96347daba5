/*
 * Runs three track lookups: by track ID, by driver and passenger order IDs, and by original driver
 * order ID plus a passenger order list. All three follow one pattern. Each builds an arg0 payload,
 * serializes it to JSON and signs that JSON with the query's secret key and a timestamp. It then
 * wraps it with arg1 and a fixed method name and calls HLMapLbsRepo. Each result echoes its query,
 * takes track data only from a successful response, and records the response code and message.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest
import com.cytavel.map.model.net.api.HLTrackByIdRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.track.DriverTrackArg0
import com.cytavel.map.model.track.DriverTrackArg1
import com.cytavel.map.model.track.HLBaseTrackQuery
import com.cytavel.map.model.track.HLDriverTrackQuery
import com.cytavel.map.model.track.HLDriverTrackResult
import com.cytavel.map.model.track.HLTrackByDriOrderIdArg0
import com.cytavel.map.model.track.HLTrackByDriOrderIdArg1
import com.cytavel.map.model.track.HLTrackByDriOrderIdQuery
import com.cytavel.map.model.track.HLTrackByDriOrderIdResult
import com.cytavel.map.model.track.HLTrackByIdArg0
import com.cytavel.map.model.track.HLTrackByIdResult
import com.cytavel.map.regeo.JsonSerializer

object TrackQueryService {
    /**
     * 根据轨迹ID查询轨迹
     */
    suspend fun queryTrackById(query: HLBaseTrackQuery): HLTrackByIdResult {
        // Created before the call, so the query and error info come back even when no track is
        // read.
        val trackResult = HLTrackByIdResult()
        
        // 保存查询请求
        trackResult.setTrackQuery(query)
        
        // 构建请求参数
        val trackByIdArg0 = HLTrackByIdArg0(query.trackId, query.bizType, query.correctionResult)
        // This string is both signed and sent unchanged, so it must not be altered after signing.
        val trackByIdArg0Json = JsonSerializer.toJson(trackByIdArg0)
        
        // The same timestamp feeds the signature and arg1.
        val timestamp = System.currentTimeMillis().toString()
        val signature = RequestSigner.signRequest(trackByIdArg0Json, query.secretKey, timestamp)
        
        // DriverTrackArg1 is reused as this request's second argument.
        val trackByIdArg1 = DriverTrackArg1()
        trackByIdArg1.timestamp = timestamp
        trackByIdArg1.appKey = query.appKey
        trackByIdArg1.src = "ANDROID_SDK"
        trackByIdArg1.signature = signature
        trackByIdArg1.flowFlagEnum = query.flowFlagEnum
        
        val trackByIdRequest = HLTrackByIdRequest()
        trackByIdRequest.arg0 = trackByIdArg0Json
        trackByIdRequest.arg1 = trackByIdArg1
        // Names the server operation; each method in this object sends a different name.
        trackByIdRequest.method = "queryTrack"
        
        // 发送请求
        val trackByIdResponse = HLMapLbsRepo.getTrackByIdResult(trackByIdRequest)
        trackByIdResponse.takeIf { it.isSuccess }?.data?.let {
            // Exact comparison: only "ORIGIN" reads the raw track, and any other value, including
            // null, reads the corrected track. Only the first track is used, and for raw data only
            // its first origin segment. A null at any step leaves track unset.
            if (query.correctionResult == "ORIGIN") {
                // 取原始轨迹点位集合
                it.data?.tracks?.firstOrNull()?.originTrack?.firstOrNull()?.points?.let { points ->
                    trackResult.track = points
                }
            }
            else
            {
                // 取纠偏后的轨迹点位集合
                it.data?.tracks?.firstOrNull()?.correctedTrack?.points?.let { points ->
                    trackResult.track = points
                }
            }
        }
        // Set on success and failure alike; a null message becomes an empty string.
        trackResult.errorInfo = HLLBSErrorInfo(trackByIdResponse.code, trackByIdResponse.msg ?: "")
        return trackResult
    }
    
    /**
     * 根据行程ID查询轨迹
     */
    suspend fun queryDriverTrack(query: HLDriverTrackQuery): HLDriverTrackResult {
        // Holds the echoed query, any points and the error info.
        val driverTrackResult = HLDriverTrackResult()
        
        // 保存查询请求
        driverTrackResult.setDriverTrackQuery(query)
        
        // 构建请求参数
        val driverTrackArg0 = DriverTrackArg0(
            query.driverOrderId,
            query.passengerOrderId,
            query.originDriverOrderId,
            query.originPassengerOrderId,
            query.bizType
        )
        // Signed and sent as this same string.
        val driverTrackArg0Json = JsonSerializer.toJson(driverTrackArg0)
        
        val timestamp = System.currentTimeMillis().toString()
        // The signature ties the JSON, secret key and timestamp together; the timestamp is sent in
        // arg1 below.
        val signature = RequestSigner.signRequest(driverTrackArg0Json, query.secretKey, timestamp)
        
        val driverTrackArg1 = DriverTrackArg1()
        driverTrackArg1.timestamp = timestamp
        driverTrackArg1.appKey = query.appKey
        driverTrackArg1.src = "ANDROID_SDK"
        driverTrackArg1.signature = signature
        driverTrackArg1.flowFlagEnum = query.flowFlagEnum
        
        val driverTrackRequest = HLDriverTrackRequest()
        driverTrackRequest.arg0 = driverTrackArg0Json
        driverTrackRequest.arg1 = driverTrackArg1
        // Selects the driver-track operation on the server.
        driverTrackRequest.method = "sctxQueryDriverTrack"
        
        // 发送请求
        val driverTrackResponse = HLMapLbsRepo.getDriverTrackResult(driverTrackRequest)
        // Only trackPoints from a successful response are copied; if they are absent, track keeps
        // its initial value.
        driverTrackResponse.takeIf { it.isSuccess }?.data?.let {
            // 取司机端轨迹点位集合
            it.data?.trackPoints?.let { trackPoints ->
                driverTrackResult.track = trackPoints
            }
        }
        // Filled in whether the call succeeded or not.
        driverTrackResult.errorInfo = HLLBSErrorInfo(driverTrackResponse.code, driverTrackResponse.msg ?: "")
        return driverTrackResult
    }
    
    /**
     * 司机行程ID+乘客订单号列表查询轨迹
     */
    suspend fun queryTrackByDriOrderId(query: HLTrackByDriOrderIdQuery): HLTrackByDriOrderIdResult {
        // The result carries the query, driver track, toll road list and error info.
        val trackByDriOrderIdResult = HLTrackByDriOrderIdResult()
        
        // 保存查询请求
        trackByDriOrderIdResult.driverTrackQuery = query
        
        // 构建请求参数
        val trackByDriOrderIdArg0 = HLTrackByDriOrderIdArg0(
            query.bizType,
            query.originDriverOrderId,
            query.originPaxOrderIdList ?: java.util.ArrayList()
        )
        // A null passenger order list was swapped for an empty ArrayList above, so arg0 is built
        // with a list, not null.
        val trackByDriOrderIdArg0Json = JsonSerializer.toJson(trackByDriOrderIdArg0)
        
        val timestamp = System.currentTimeMillis().toString()
        // The same timestamp is placed in arg1, matching what was signed.
        val signature = RequestSigner.signRequest(trackByDriOrderIdArg0Json, query.secretKey, timestamp)
        
        val trackByDriOrderIdArg1 = HLTrackByDriOrderIdArg1()
        trackByDriOrderIdArg1.timestamp = timestamp
        trackByDriOrderIdArg1.appKey = query.appKey
        trackByDriOrderIdArg1.src = "ANDROID_SDK"
        trackByDriOrderIdArg1.signature = signature
        trackByDriOrderIdArg1.flowFlagEnum = query.flowFlagEnum
        
        val trackByDriOrderIdRequest = HLTrackByDriOrderIdRequest()
        trackByDriOrderIdRequest.arg0 = trackByDriOrderIdArg0Json
        trackByDriOrderIdRequest.arg1 = trackByDriOrderIdArg1
        // Selects the track-and-toll operation on the server.
        trackByDriOrderIdRequest.method = "queryTrackTollInfo"
        
        // 发送请求
        val trackByDriOrderIdResponse = HLMapLbsRepo.getTrackByDriOrderIdResult(trackByDriOrderIdRequest)
        // The track and toll road list are copied independently, so one can be set while the other
        // keeps its initial value.
        trackByDriOrderIdResponse.takeIf { it.isSuccess }?.data?.let {
            // 取司机轨迹点位集合
            it.data?.driverTrack?.let { driverTrack ->
                trackByDriOrderIdResult.track = driverTrack
            }
            // 取收费路段信息
            it.data?.tollRoadInfoList?.let { tollRoads ->
                trackByDriOrderIdResult.tollRoadInfoList = tollRoads
            }
        }
        // Set regardless of success; a null message is stored as an empty string.
        trackByDriOrderIdResult.errorInfo = HLLBSErrorInfo(trackByDriOrderIdResponse.code, trackByDriOrderIdResponse.msg ?: "")
        return trackByDriOrderIdResult
    }
}
