/*
 * Resolves an address and city to a geocoded address, keeping only the first match. The request
 * follows the shared signing scheme: arg0 is the JSON of address and city, and arg1 carries the
 * timestamp, app key, source tag and signature. After the reply, the query object itself is
 * changed: its status field is set from the flow flag and the error code. It is then passed with
 * the error info and elapsed milliseconds to HLMapLBSUbtUtil, so callers see the updated status.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.GeoArg0
import com.cytavel.map.model.geo.GeoArg1
import com.cytavel.map.model.geo.HLGeoAddress
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.net.api.HLGeoCodeRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.ubt.HLMapLBSUbtUtil

object GeoCodeManager {

    // 地理/逆地理编码查询管理类
    suspend fun queryGeoCode(query: HLGeoCodeQuery): HLGeoCodeResult {
        val result = HLGeoCodeResult()
        result.geoQuery = query
        // 打点上传
        val startTime = System.currentTimeMillis()
        val arg0 = GsonUtils.toJson(GeoArg0(query.address, query.city))
        val timeStamp = System.currentTimeMillis().toString()
        val arg1 = GeoArg1(timeStamp, query.appKey, "ANDROID_SDK", RequestSigner.signRequest(arg0, query.secretKey, timeStamp))
        val request = HLGeoCodeRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
        }
        val res = HLMapLbsRepo.getGeoCodeResult(request)
        if (res.isSuccess && res.data?.data?.geocodes != null) {
            // An empty geocode list leaves geoAddress unset even when the call succeeded.
            res.data?.data?.geocodes?.firstOrNull()?.let {
                result.geoAddress = HLGeoAddress.convertHLWebReGeoAddress(it)
            }
        }
        // The error code comes from the response body's infoCode, not res.code; if the body or
        // infoCode is null, errorInfo is null.
        result.errorInfo = res.data?.infoCode?.let { HLLBSErrorInfo(it.toInt(), res.msg ?: "") }

        val isErrorZero = result.errorInfo?.errorCode == 0
        // For example, flow flag 1 with error code 0 gives "2", else "3"; any other flag gives "1"
        // or "5". A null errorInfo counts as non-zero.
        query.status = if (query.flowFlagEnum == 1) {
            if (isErrorZero) "2" else "3"
        } else {
            if (isErrorZero) "1" else "5"
        }

        // 打点上传
        val endTime = System.currentTimeMillis()
        // The elapsed time covers serialization, signing and the network call.
        HLMapLBSUbtUtil.ubtGeo(query, result.errorInfo, endTime - startTime)
        return result
    }
}
