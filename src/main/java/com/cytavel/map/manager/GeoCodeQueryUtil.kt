/*
 * Geocodes an address and city on the IO dispatcher with the AMap GeocodeSearch, then logs the
 * outcome and cost through HLMapLBSUbtUtil. For error codes that RequestSigner.containsErrorCode
 * accepts, it retries through GeoCodeManager.queryGeoCode, and that result replaces the first one.
 * geoQuery itself is changed along the way: its status, query type and flowFlagEnum.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoAddress
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object GeoCodeQueryUtil {

    suspend fun geoCode(context: Context, geoQuery: HLGeoCodeQuery): HLGeoCodeResult {
        return withContext(Dispatchers.IO) {
            var geoResult = HLGeoCodeResult()
            geoResult.geoQuery = geoQuery
            var errorCode = 0
            val startTime = System.currentTimeMillis()
            val query = GeocodeQuery(geoQuery.address, geoQuery.city)
            try {
                val geoAddresses = GeocodeSearch(context).getFromLocationName(query)
                // If the search returns null, errorCode stays 0 and errorInfo keeps whatever
                // HLGeoCodeResult starts with.
                geoAddresses?.let {
                    geoResult.geoAddress = HLGeoAddress.convertAMapGeoAddress(it)
                    errorCode = 10000
                    geoResult.errorInfo = HLLBSErrorInfo(10000, "OK")
                }
            } catch (e: AMapException) {
                errorCode = e.errorCode
                geoResult.errorInfo = HLLBSErrorInfo(errorCode, e.message ?: "")
                geoQuery.status = "4"
            } catch (e: Exception) {
                // Any other exception is folded into the fixed code 10014 before the fallback
                // check.
                errorCode = 10014
                geoResult.errorInfo = HLLBSErrorInfo(10014, e.message ?: "")
                geoQuery.status = "4"
            }

            val costTime = System.currentTimeMillis() - startTime
            // Logging happens before any fallback, so this record covers only the first attempt.
            HLMapLBSUbtUtil.ubtGeo(geoQuery, geoResult.errorInfo, costTime)

            //地理编码失败，改用lbs地图查询
            if (RequestSigner.containsErrorCode(errorCode)) {
                geoQuery.geoQueryType = "geo_query_type_hello"
                geoQuery.flowFlagEnum = 1

                geoResult = GeoCodeManager.queryGeoCode(geoQuery)

                // The fallback's success is judged by error code 0, not by the 10000 used for the
                // first attempt.
                geoQuery.status = if (geoResult.errorInfo?.errorCode == 0) "2" else "3"
            }
            return@withContext geoResult
        }
    }
}
