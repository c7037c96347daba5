/*
 * Queries smart recommended pickup points. It copies the query into an arg0 payload, serializes it
 * to JSON, signs that JSON with the query's secret key and a millisecond timestamp, and sends it
 * through HLMapLbsRepo. The returned result echoes the query and takes response fields only on
 * success.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.recommend.SmartRecommendArg0
import com.cytavel.map.model.recommend.SmartRecommendArg1
import com.cytavel.map.regeo.JsonSerializer

/**
 * 智能推荐上车点查询服务
 * 封装Request构建、API调用和Response处理逻辑
 */
object RecommendPointQueryService {
    
    /**
     * 查询智能推荐上车点
     */
    suspend fun queryRecommendPoints(query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult {
        val result = HLSmartRecommendPointResult()
        result.recommendQuery = query

        // 构建请求
        val arg0 = SmartRecommendArg0(
            query.point,
            query.radius,
            query.userActionFeature,
            query.userGuid,
            query.mapSessionId,
            query.userLocation,
            query.fromType,
            query.bizType,
            query.poiInfo
        )

        // The signature covers this exact string, and the same string is sent as arg0, so it must
        // not be rebuilt or changed after signing.
        val arg0Json = JsonSerializer.toJson(arg0)
        // One timestamp value is both signed and sent in arg1, so the two always agree.
        val timestamp = System.currentTimeMillis().toString()
        val signature = RequestSigner.signRequest(arg0Json, query.secretKey, timestamp)

        val arg1 = SmartRecommendArg1()
        arg1.timestamp = timestamp
        arg1.appKey = query.appKey
        arg1.src = "ANDROID_SDK"
        arg1.signature = signature
        arg1.flowFlagEnum = query.flowFlagEnum

        val smartRecommendRequest = HLSmartRecommendRequest()
        smartRecommendRequest.arg0 = arg0Json
        smartRecommendRequest.arg1 = arg1

        // 调用API
        val responseSmartRecommend = HLMapLbsRepo.getSmartRecommendPointResult(smartRecommendRequest)
        // Only a successful response is read. Inside the nested run, unqualified names resolve to
        // the inner payload first, then to the outer response body.
        responseSmartRecommend.takeIf { it.isSuccess }?.data?.run {
            result.infoCode = infoCode
            data?.run {
                result.recommendPoints = recommendStopsResultList
                result.aoiInfo = aoiInfo
                result.sorbType = sorbType
                result.sorbDisThreshold = sorbDisThreshold
                result.stationInfoList = stationInfoList
                result.fromType = fromType
                result.resultType = resultType
                result.strongSorbType = strongSorbType
            }
        }

        // Set whether or not the call succeeded; a null message is stored as an empty string.
        result.errorInfo = HLLBSErrorInfo(responseSmartRecommend.code, responseSmartRecommend.msg ?: "")

        return result
    }
}
