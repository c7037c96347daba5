/*
 * Runs a signed keyword POI search, filtered by use type, geofence id, types and paging, and turns
 * the server POIs into HLPoiItem entries. arg0 is the JSON of the search parameters. RequestSigner
 * signs it with the timestamp and secret key for arg1. The request is sent under method
 * "poiSearch" through the repository's geofence search call. The error info is built from the
 * response code and message whether or not the search succeeded.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiWebResult
import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.map.model.poi.PoiData
import com.cytavel.map.model.poi.SmartPoiArg0

object PoiSearchManager2 {

    suspend fun searchPoi(params: HLPoiQueryParams): HLPoiWebResult {
        val result = HLPoiWebResult()

        val arg0 = SmartPoiArg0()
        arg0.useType = params.useType
        arg0.geofenceId = params.geofenceId
        // Only one keyword is sent, wrapped in a one-element list.
        arg0.keywords = arrayListOf(params.keyWord)
        arg0.types = params.types
        arg0.page = params.pageNum
        // The page size is sent as offset, next to the page number.
        arg0.offset = params.pageSize
        arg0.extensions = params.extensions
        val arg0Str = GsonUtils.toJson(arg0)
        val timeStamp = System.currentTimeMillis().toString()

        val arg1 = PoiArg1()
        arg1.timestamp = timeStamp
        arg1.appKey = params.appKey
        arg1.src = "ANDROID_SDK"
        arg1.signature = RequestSigner.signRequest(arg0Str, params.secretKey, timeStamp)

        val req = HLPoiSearchRequest()
        req.arg0 = arg0Str
        req.arg1 = arg1
        req.method = "poiSearch"

        val res = HLMapLbsRepo.getGeofenceSearchResult(req)
        // On failure pois keeps its initial value; with a body but no POI list, pois becomes an
        // empty list.
        if (res.isSuccess && res.data != null) {
            val list = mutableListOf<HLPoiItem>()
            res.data?.data?.pois?.mapTo(list) {
                // A POI that fails conversion becomes a blank HLPoiItem, so the list keeps the
                // server's count and order.
                PoiData.convertServicePoiData(it) ?: HLPoiItem()
            }
            result.pois = list
        }
        result.errorInfo = HLPoiErrorInfo(res.code, res.msg ?: "")
        return result
    }
}
