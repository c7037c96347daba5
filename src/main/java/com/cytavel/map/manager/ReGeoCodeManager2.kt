/*
 * Reverse geocodes a point by sending a signed request through HLMapLbsRepo and putting the first
 * returned address on an HLReGeoCodeResult. reGeoCodeWithFallback guards the network call with a
 * seconds-based gate kept in the shared lastCallTime. When a reply carries an error code that
 * RequestSigner.containsErrorCode accepts, the current second is recorded. Calls within the next
 * two seconds then skip the network and go to applyCacheStatus. applyCacheStatus only sets
 * query.status from whether HLCacheManager holds an entry for the point, and returns the result it
 * was given.
 */
package com.cytavel.map.manager

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.cache.HLCacheManager
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.regeo.ReGeoArg0
import com.cytavel.map.model.regeo.ReGeoArg1
import com.cytavel.map.regeo.JsonSerializer
import com.cytavel.map.ubt.HLMapLBSUbtUtil

internal object ReGeoCodeManager2 {
    @JvmSynthetic
    suspend fun reGeoCodeWithFallback(context: Context, query: HLReGeoCodeQuery, fromGpsFixedPointWithSearch: Boolean = false): HLReGeoCodeResult {
        val beginTime = System.currentTimeMillis()
        val webFallbackResult = HLReGeoCodeResult()
        webFallbackResult.reGeoQuery = query

        val arg0 = ReGeoArg0(query.point, query.radius)
        val agr0Json = JsonSerializer.toJson(arg0)

        //agr1 begin
        val dateStr = System.currentTimeMillis().toString()
        val arg1 = ReGeoArg1()
        arg1.timestamp = dateStr
        arg1.appKey = query.appKey
        arg1.src = "ANDROID_SDK"
        arg1.signature = RequestSigner.signRequest(agr0Json, query.secretKey, dateStr)
        arg1.flowFlagEnum = query.flowFlagEnum


        //判断是否在调用限制内
        if (isIntervalElapsed(System.currentTimeMillis() / 1000)){
            val request = HLReGeoCodeRequest()
            request.arg0 = agr0Json
            request.arg1 = arg1
            val result = HLMapLbsRepo.getReGeoCodeResult(request)

            // Only the first entry of reGeoCodesList is kept; an empty list or a failed call
            // leaves reGeoAddress unset.
            result.takeIf { it.isSuccess }?.let {
                it.data?.data?.reGeoCodesList?.firstOrNull()?.let { data ->
                    webFallbackResult.reGeoAddress = HLReGeoAddress.convertHLWebReGeoAddress(data)
                }
            }

            webFallbackResult.errorInfo = HLLBSErrorInfo(result.code, result.msg ?: "")

            //是否触发错误码
            val errorCode = result.data?.infoCode?.toInt()
            webFallbackResult.errorInfo?.let {
                if (RequestSigner.containsErrorCode(errorCode) || RequestSigner.containsErrorCode(it.errorCode)) {
                    // Recording this second starts the gate: isIntervalElapsed returns false until
                    // more than two seconds have passed.
                    setLastCallTime((System.currentTimeMillis() / 1000).toInt())
                    val endTime = System.currentTimeMillis()
                    HLMapLBSUbtUtil.ubtRegeo(query, webFallbackResult.errorInfo, endTime - beginTime, fromGpsFixedPointWithSearch)
                    // The network result keeps its errorInfo here, and the status comes from
                    // applyCacheStatus instead of the "2"/"3" mapping below.
                    return applyCacheStatus(context, query, webFallbackResult)
                }

                //状态
                query.status = when {
                    // This is reached only when no error code matched: errorCode 0 gives "2" and
                    // anything else gives "3".
                    it.errorCode == 0 -> "2"
                    else -> "3"
                }
            }

            val endTime = System.currentTimeMillis()
            HLMapLBSUbtUtil.ubtRegeo(query, webFallbackResult.errorInfo, endTime - beginTime, fromGpsFixedPointWithSearch)
            return webFallbackResult
        }else{
            val endTime = System.currentTimeMillis()
            HLMapLBSUbtUtil.ubtRegeo(query, webFallbackResult.errorInfo, endTime - beginTime, fromGpsFixedPointWithSearch)
            return applyCacheStatus(context, query, webFallbackResult)
        }
    }

    @JvmSynthetic
    fun applyCacheStatus(context: Context, regeocodeQuery: HLReGeoCodeQuery, preResult: HLReGeoCodeResult): HLReGeoCodeResult {
        try {
            // With a null point the status is left as it was; an exception from the cache lookup
            // is caught and ignored, which also leaves the status unchanged.
            regeocodeQuery.point?.let {
                // The cached result is only tested for null and is not copied into preResult.
                val cachedResult = HLCacheManager.getRegeoCodeResult(context, it.lat, it.lng)

                regeocodeQuery.status = when {
                    // "11" means the cache holds an entry for the point's lat/lng, and "-1" means
                    // it does not.
                    cachedResult != null -> "11"
                    else -> "-1"
                }
            }
        } catch (e: Exception) {
        }

        return preResult
    }

    /**
     * Has no interval gate, status or reporting. arg0 is serialized with GsonUtils.toJson, and that same string
     * is signed and sent.
     */
    @JvmSynthetic
    suspend fun reGeoCodeDirect(query: HLReGeoCodeQuery): HLReGeoCodeResult {
        val webResult = HLReGeoCodeResult()
        webResult.reGeoQuery = query
        val arg0 = ReGeoArg0(query.point, query.radius)
        val agr0Json = GsonUtils.toJson(arg0)
        //agr1 begin
        val dateStr = System.currentTimeMillis().toString()
        val arg1 = ReGeoArg1()
        arg1.timestamp = dateStr
        arg1.appKey = query.appKey
        arg1.src = "ANDROID_SDK"
        arg1.signature = RequestSigner.signRequest(agr0Json, query.secretKey, dateStr)
        arg1.flowFlagEnum = query.flowFlagEnum

        val request = HLReGeoCodeRequest()
        request.arg0 = agr0Json
        request.arg1 = arg1
        val result = HLMapLbsRepo.getReGeoCodeResult(request)

        result.takeIf { it.isSuccess }?.let {
            it.data?.data?.reGeoCodesList?.firstOrNull()?.let { data ->
                webResult.reGeoAddress = HLReGeoAddress.convertHLWebReGeoAddress(data)
            }
        }

        webResult.errorInfo = HLLBSErrorInfo(result.code, result.msg ?: "")
        return webResult
    }


    //记录调用regeo时间戳
    private var lastCallTime: Int = 0

    fun setLastCallTime(time: Int) { lastCallTime = time }

    fun isIntervalElapsed(currentTime: Long): Boolean {
        // The test is strictly greater than 2: with lastCallTime 100, a check at 102 returns false
        // and one at 103 returns true.
        return (currentTime - lastCallTime) > 2
    }
}
