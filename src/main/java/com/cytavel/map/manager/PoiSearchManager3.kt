/*
 * Builds a signed POI search request from HLPoiQueryParams, sends it through HLMapLbsRepo, and
 * maps the reply into an HLPoiWebResult. Both methods follow the same path. They fill a
 * SmartPoiArg0 from the params, serialize it to JSON, and sign that JSON string with the secret
 * key and a millisecond timestamp carried in PoiArg1. They then call the repo under a different
 * method name. The converted POI list and the reply's code and message go on the result, and the
 * elapsed time is reported through HLMapLBSUbtUtil. Only searchPoi writes a status back into
 * params before reporting.
 */
package com.cytavel.map.manager

import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiWebResult
import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.map.model.poi.PoiData
import com.cytavel.map.model.poi.SmartPoiArg0
import com.cytavel.map.regeo.JsonSerializer
import com.cytavel.map.ubt.HLMapLBSUbtUtil

internal object PoiSearchManager3 {

    /**
     * Runs the "smartPoiSearch" call, and unlike searchPoi it leaves params.status untouched, so
     * the report sees whatever status params already carried.
     */
    suspend fun searchSmartPoi(params: HLPoiQueryParams): HLPoiWebResult {
        val hlPoiWebResult = HLPoiWebResult()
        val beginTime = System.currentTimeMillis()



        //arg0 begin
        val arg0 = SmartPoiArg0()
        arg0.city = params.cityCode
        arg0.locationCity = params.locationCity
        arg0.keywords = mutableListOf(params.keyWord)
        // A location is sent only when both coordinates are strictly positive, so a point such as
        // (-33.9, 151.2) or (0.0, 0.0) is sent without one.
        if (params.latitude > 0.0 && params.longitude > 0.0){
            arg0.location = HLLatLonPoint(params.latitude, params.longitude)
        }
        arg0.children = if (params.requireSubPoi) 1 else 0
        arg0.abType = params.apiABType
        arg0.offset = params.pageSize
        // This exact JSON string is both sent as arg0 and signed below, so arg0 must be fully
        // filled before this line.
        val arg0Json = JsonSerializer.toJson(arg0)
        //agr1 begin
        val dateStr = System.currentTimeMillis().toString()
        val arg1 = PoiArg1()

        arg1.timestamp = dateStr
        arg1.appKey = params.appKey
        arg1.src = "ANDROID_SDK"
        arg1.signature = RequestSigner.signRequest(arg0Json, params.secretKey, dateStr)
        arg1.flowFlagEnum = params.flowFlagEnum

        val request = HLPoiSmartSearchRequest()
        request.arg0 = arg0Json
        request.arg1 = arg1
        request.method = "smartPoiSearch"
        val result = HLMapLbsRepo.getSmartPoiSearchResult(request)

        var poiItemList: List<HLPoiItem>?
        if (result.isSuccess) {
            val entity = result.data
            if (entity != null) {
                // Entries that convertServicePoiData cannot convert become empty HLPoiItem objects
                // instead of being dropped, so the list keeps the server's count and order.
                poiItemList = entity.data?.pois?.map{ data ->
                    PoiData.convertServicePoiData(data) ?: HLPoiItem()
                }

                // pois is set only for a successful reply with a body; a null pois list becomes
                // empty, and on failure pois keeps the HLPoiWebResult default.
                hlPoiWebResult.pois = poiItemList ?: ArrayList()
            }
        }

        // errorInfo is filled whether or not the call succeeded, with an empty message when the
        // repo gives none.
        hlPoiWebResult.errorInfo = HLPoiErrorInfo(result.code, result.msg ?: "")

        val endTime = System.currentTimeMillis()
        (endTime - beginTime).let { HLMapLBSUbtUtil.ubtPoiSearch(params, hlPoiWebResult.errorInfo, it) }


        return hlPoiWebResult
    }

    suspend fun searchPoi(params: HLPoiQueryParams): HLPoiWebResult {
        val hlPoiWebResult = HLPoiWebResult()
        val beginTime = System.currentTimeMillis()

        val arg0 = SmartPoiArg0()
        arg0.city = params.cityCode
        arg0.locationCity = params.locationCity
        arg0.keywords = mutableListOf(params.keyWord)
        if (params.latitude > 0.0 && params.longitude > 0.0){
            arg0.location = HLLatLonPoint(params.latitude, params.longitude)
        }
        arg0.children = if (params.requireSubPoi) 1 else 0
        arg0.abType = params.apiABType
        arg0.offset = params.pageSize
        val arg0Json = JsonSerializer.toJson(arg0)
        //agr1 begin
        val dateStr = System.currentTimeMillis().toString()
        val arg1 = PoiArg1()
        arg1.timestamp = dateStr
        arg1.appKey = params.appKey
        arg1.src = "ANDROID_SDK"
        arg1.flowFlagEnum = params.flowFlagEnum
        arg1.signature = RequestSigner.signRequest(arg0Json, params.secretKey, dateStr)
        val request = HLPoiSearchRequest()
        request.arg0 = arg0Json
        request.arg1 = arg1
        request.method = "poiSearch"
        val result = HLMapLbsRepo.getPoiSearchResult(request)

        var poiItemList: List<HLPoiItem>?
        if (result.isSuccess) {
            val entity = result.data
            if (entity != null) {
                poiItemList = entity.data?.pois?.map{ data ->
                    PoiData.convertServicePoiData(data) ?: HLPoiItem()
                }

                hlPoiWebResult.pois = poiItemList ?: ArrayList()
            }
        }
        hlPoiWebResult.errorInfo = HLPoiErrorInfo(result.code, result.msg ?: "")

        // flowFlagEnum 1 gives "2" for errorCode 0 and "3" otherwise, and any other flag gives "1"
        // or "5"; for example, flag 0 with code 500 yields "5".
        var status = when {
            params.flowFlagEnum == 1 -> {
                if (hlPoiWebResult.errorInfo?.errorCode == 0) "2"
                else "3"
            }
            else -> if (hlPoiWebResult.errorInfo?.errorCode == 0) "1"
                else "5"
        }
        // The status is written onto the caller's params object before the report, so ubtPoiSearch
        // sees it.
        params.status = status

        val endTime = System.currentTimeMillis()
        (endTime - beginTime).let { HLMapLBSUbtUtil.ubtPoiSearch(params, hlPoiWebResult.errorInfo, it) }

        return hlPoiWebResult
    }
}
