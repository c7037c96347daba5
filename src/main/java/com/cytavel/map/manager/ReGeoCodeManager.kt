/*
 * Reverse-geocodes a query point through the AMap search SDK on the IO dispatcher, then reports
 * the error code, a blacklist check and the elapsed time to the tracking utility. If RequestSigner
 * lists the resulting error code, the query is re-sent through ReGeoCodeManager2, and that result
 * replaces the AMap one. Along the way, query.status is set to record which path ran and how it
 * ended.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.toGDLatLngPoint
import com.cytavel.map.model.blacklist.BlackListQueryItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ReGeoCodeManager {

    /**
     * reGeo request via AMap; falls back to the backup service for listed error codes
     *
     * @param context Context
     * @param query HLReGeoCodeQuery
     * @return HLReGeoCodeResult
     */
    suspend fun reGeoCode(context: Context, query: HLReGeoCodeQuery): HLReGeoCodeResult = withContext(Dispatchers.IO) {
        // Stays 0 unless getFromLocation throws. This value alone decides below whether the
        // fallback runs.
        var errorCode = 0
        var errorMsg = ""
        val result = HLReGeoCodeResult()
        var regeoAddress: RegeocodeAddress? = null
        result.reGeoQuery = query
        val starTime = System.currentTimeMillis()
        val reGeoCodeQuery = RegeocodeQuery(query.point?.toGDLatLngPoint(), query.radius, query.layLonType)
        // Asks for extended results rather than base ones; the AOI list copied below comes from
        // this response.
        reGeoCodeQuery.extensions = "all"
        try {
            val geoCodeSearch = GeocodeSearch(context)
            // getFromLocation blocks until the response arrives, which is why the body runs on
            // Dispatchers.IO.
            regeoAddress = geoCodeSearch.getFromLocation(reGeoCodeQuery)
        } catch (e: AMapException) {
            errorCode = e.errorCode
            e.message?.let { errorMsg = it }
            query.status = "4"
        } catch (e: Exception) {
            query.status = "4"
            // Failures other than the SDK's get the fixed code -1000 and keep an empty message.
            errorCode = -1000
        }
        // Stays null after any exception, so a failed call leaves reGeoAddress and aoiItems unset.
        if (regeoAddress != null) {
            val address = HLReGeoAddress.convertAMapReGeoAddress(regeoAddress)
            result.reGeoAddress = address
            result.aoiItems = regeoAddress.getAois()
        }
        if (result.errorInfo != null) {
            val errorInfo: HLLBSErrorInfo? = result.errorInfo
            if (errorInfo!!.errorCode == 0 && errorInfo.errorCode != 11) {
                query.status = "1"
            }
        }
        // On success this records code 0 with an empty message.
        result.errorInfo = HLLBSErrorInfo(errorCode, errorMsg)
        val blackListQueryItem = BlackListQueryItem()
        blackListQueryItem.appkey = query.appKey
        blackListQueryItem.method = "reGeoCodingSearch"
        blackListQueryItem.businessIdentifier = query.businessIdentify
        blackListQueryItem.version = HelloMapRouter.getAppVersion(context)
        // isPass is only passed to tracking; it does not stop the request.
        val isPass = HLBlackList.inBlackList(blackListQueryItem)

        // The timing covers the AMap call and the blacklist check, but not the fallback.
        val useTime = System.currentTimeMillis() - starTime
        HLMapLBSUbtUtil.ubtRegeo(query, result.errorInfo, useTime, isPass)
        if (RequestSigner.containsErrorCode(errorCode)) {
            query.reGeoQueryType = "regeo_query_type_hello"
        } else {
            return@withContext result
        }
        query.flowFlagEnum = 1
        val hlReGoCodeResult = ReGeoCodeManager2.reGeoCodeWithFallback(context, query)
        // Status "2" means the fallback returned code 0; "3" covers a non-zero code or a null
        // errorInfo.
        if (hlReGoCodeResult.errorInfo != null && hlReGoCodeResult.errorInfo!!.errorCode == 0) {
            query.status = "2"
        } else {
            query.status = "3"
        }
        return@withContext hlReGoCodeResult
    }
}
