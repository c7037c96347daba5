/*
 * Runs AMap POI keyword and radius searches, turns the SDK's results into an HLPoiResult, logs
 * cost via HLMapLBSUbtUtil and, for error codes that RequestSigner.containsErrorCode accepts,
 * replaces the result with one from PoiSearchManager3. Both public methods follow the same path.
 * They build a PoiSearch.Query from HLPoiQueryParams, run the blocking SDK call inside an awaited
 * async block, turn exceptions into an error code and message, then convert the POIs. They also
 * write status, apiABType and poiSearchType back into the caller's params object. Two private
 * helpers, for input tips and lookup by id, use the same catch-into-null pattern.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiSearch
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object PoiSearchManager {

    /**
     * Runs on Dispatchers.IO because searchPOI blocks. The fallback differs from searchPoi's only
     * in setting flowFlagEnum and calling searchSmartPoi.
     */
    suspend fun searchPoiFlow(context: Context, params: HLPoiQueryParams): HLPoiResult = withContext(Dispatchers.IO) {

        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = params
        val startTime = System.currentTimeMillis()
        val query = PoiSearch.Query(params.keyWord, params.ctgr, params.cityCode)
        query.pageSize = params.pageSize
        query.pageNum = params.pageNum
        query.requireSubPois(params.requireSubPoi)
        query.cityLimit = params.cityLimit
        query.isDistanceSort = params.isDistanceSort
        query.extensions = params.extensions
        // Location is set only when both coordinates are strictly positive. A point with latitude
        // 0 or a negative longitude gets no location, so no search bound is applied either.
        if (params.latitude > 0 && params.longitude > 0) {
            query.location = LatLonPoint(params.latitude, params.longitude)
        }
        // Stays 0 unless a catch runs, so HLPoiErrorInfo(0, "") marks success.
        var errorCode = 0
        var errorMsg = ""
        // Exceptions are caught inside the block and mapped to null, so await never throws and the
        // enclosing scope is not cancelled.
        val asyncResult = async {
            try {
                val search = PoiSearch(context, query)
                // A distance of -1 means no radius. The bound is built from query.location, so it
                // also needs the location set above.
                if (params.distance != -1 && query.location != null) {
                    search.bound = PoiSearch.SearchBound(query.location, params.distance)
                }
                search.searchPOI()
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMsg = e.errorMessage
                // Status "4" marks an AMap failure. The fallback below overwrites it when it runs.
                params.status = "4"
                null
            } catch (e: Exception) {
                // -1000 marks any non-SDK exception. It keeps those failures apart from AMap's own
                // codes.
                errorCode = -1000
                errorMsg = e.message ?: ""
                params.status = "4"
                null
            }
        }.await()
        // A null result or a null pois list leaves poiItems as HLPoiResult's default. A POI that
        // fails conversion becomes an empty HLPoiItem, so the list keeps the SDK's size.
        asyncResult?.let {
            it.pois?.let { pois ->
                poiResult.poiItems = pois.map { poi ->
                    HLPoiItem.convertAMapKeyWordsData(poi) ?: HLPoiItem()
                }
            }
        }
        // Set before the fallback, so the ubt call below records the AMap outcome and its cost,
        // not the fallback's.
        poiResult.errorInfo = HLPoiErrorInfo(errorCode, errorMsg)
        val ubtCostTime = System.currentTimeMillis() - startTime
        HLMapLBSUbtUtil.ubtPoiSearch(params, poiResult.errorInfo, ubtCostTime)
        // For these error codes the smart POI service answers instead
        if (RequestSigner.containsErrorCode(errorCode)) {
            // The fallback replaces poiItems and errorInfo wholesale. For example, an AMap
            // exception with a listed code sets status "4", and a fallback errorCode of 0 then
            // turns it into "2"; any other fallback code gives "3".
            params.apiABType = "V4"
            params.flowFlagEnum = 1
            val webResult = PoiSearchManager3.searchSmartPoi(params)
            poiResult.poiItems = webResult.pois
            poiResult.errorInfo = webResult.errorInfo
            params.status = if (webResult.errorInfo?.errorCode == 0) "2" else "3"
            params.poiSearchType = "poi_search_hello_smart"
        }

        return@withContext poiResult
    }

    /**
     * Same flow as searchPoiFlow, but the fallback goes to PoiSearchManager3.searchPoi and
     * flowFlagEnum is left untouched.
     */
    suspend fun searchPoi(context: Context, params: HLPoiQueryParams): HLPoiResult = withContext(Dispatchers.IO) {
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = params
        val startTime = System.currentTimeMillis()
        val query = PoiSearch.Query(params.keyWord, params.ctgr, params.cityCode)
        query.pageSize = params.pageSize
        query.pageNum = params.pageNum
        query.requireSubPois(params.requireSubPoi)
        query.cityLimit = params.cityLimit
        query.isDistanceSort = params.isDistanceSort
        query.extensions = params.extensions
        if (params.latitude > 0 && params.longitude > 0) {
            query.location = LatLonPoint(params.latitude, params.longitude)
        }
        var errorCode = 0
        var errorMsg = ""
        val asyncResult = async {
            try {
                val search = PoiSearch(context, query)
                if (params.distance != -1 && query.location != null) {
                    search.bound = PoiSearch.SearchBound(query.location, params.distance)
                }
                search.searchPOI()
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorMsg = e.errorMessage
                params.status = "4"
                null
            } catch (e: Exception) {
                errorCode = -1000
                errorMsg = e.message ?: ""
                params.status = "4"
                null
            }
        }.await()
        asyncResult?.let {
            it.pois?.let { pois ->
                poiResult.poiItems = pois.map { poi ->
                    HLPoiItem.convertAMapKeyWordsData(poi) ?: HLPoiItem()
                }
            }
        }
        poiResult.errorInfo = HLPoiErrorInfo(errorCode, errorMsg)
        val ubtCostTime = System.currentTimeMillis() - startTime
        HLMapLBSUbtUtil.ubtPoiSearch(params, poiResult.errorInfo, ubtCostTime)
        // For these error codes the smart POI service answers instead
        if (RequestSigner.containsErrorCode(errorCode)) {
            params.apiABType = "V4"
            val webResult = PoiSearchManager3.searchPoi(params)
            poiResult.poiItems = webResult.pois
            poiResult.errorInfo = webResult.errorInfo
            params.status = if (webResult.errorInfo?.errorCode == 0) "2" else "3"
            params.poiSearchType = "poi_search_hello_smart"
        }

        return@withContext poiResult
    }

    /**
     * Uses coroutineScope rather than withContext(Dispatchers.IO), so the blocking
     * requestInputtips runs on the caller's dispatcher. The result carries no errorInfo.
     */
    private suspend fun InputTipsSearch(
        context: Context,
        params: HLPoiQueryParams
    ): HLPoiResult = coroutineScope {
        val poiResult = HLPoiResult()
        poiResult.poiQueryParams = params

        val query = InputtipsQuery(params.keyWord, params.cityCode)
        query.cityLimit = params.cityLimit
        // Same strictly-positive rule for location as in the keyword searches.
        if (params.latitude > 0 && params.longitude > 0) {
            query.location = LatLonPoint(params.latitude, params.longitude)
        }
        var errorCode = 0
        val asyncResult = async {
            try {
                val inputTips = Inputtips(context, query)
                inputTips.requestInputtips()
            } catch (e: AMapException) {
                errorCode = e.errorCode
                null
            } catch (e: Exception) {
                null
            }
        }.await()
        // A failed request leaves poiItems at its default. Each tip that fails conversion becomes
        // an empty HLPoiItem.
        asyncResult?.let {
            poiResult.poiItems = it.map { tip ->
                HLPoiItem.convertAMapInputTipsData(tip) ?: HLPoiItem()
            }
        }
        return@coroutineScope poiResult
    }

    /**
     * The query is null because an id lookup needs none. Any exception turns into null, and that
     * null is passed on to convertAMapKeyWordsData.
     */
    private suspend fun PoiIdSearch(context: Context, poiId: String): HLPoiItem? = coroutineScope {
        val search = PoiSearch(context, null)
        val asyncResult = async {
            try {
                search.searchPOIId(poiId)
            } catch (e: Exception) {
                null
            }
        }.await()
        return@coroutineScope HLPoiItem.convertAMapKeyWordsData(asyncResult)
    }
}
