/*
 * Searches POIs through HelloMapRouter.searchPoi using the activity from serviceEntity, and on
 * error code 0 answers with a map holding a Gson JSON list of FlutterPoiItem objects under "pois".
 * It runs the same checks as searchAmapPoi and differs only in the poiDataSource label written to
 * the error log, which keeps the two sources apart in tracking data.
 */
package com.cytavel.middle.poi_bundle

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterPoiItem
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * @Description 自研poi 搜索成功给flutter、失败 告知flutter native 自研poi搜索调用失败
 */

internal suspend fun searchNativePoi(
    serviceEntity: ServiceEntity,
    params: HLPoiQueryParams,
    keyWord: String,
    cityCode: String
) {
    val context = serviceEntity.activity
    if (null == context) {
        serviceEntity.callback.onCallback(null)
        return
    }


    val poiResult =
        HelloMapRouter.searchPoi(
            context,
            params
        )
    // A null result, like a null activity or errorInfo, returns null to the caller without any
    // tracking event; only a non-zero error code is logged.
    if (null == poiResult) {
        serviceEntity.callback.onCallback(null)
        return
    }

    val error = poiResult.errorInfo
    if (null == error) {
        serviceEntity.callback.onCallback(null)
        return
    }

    if (error.errorCode == 0) {
        val resultList = poiResult.poiItems.map { item ->
            FlutterPoiItem.transformPoiList(item)
        }
        serviceEntity.callback.onCallback(
            mapOf(
                "pois" to GsonUtils.toJson(
                    resultList.toList()
                )
            )
        )
    } else {

        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.POI_SEARCH_ERROR,
            HashMap(),
            HashMap(),
            HashMap<String, String?>().apply {
                put("errorCode", error.errorCode.toString())
                put("localizedDescription", error.errorMsg)
                put("keyWord", keyWord)
                put("cityCode", cityCode)
                put("poiDataSource", "自研")
            },
        )
        serviceEntity.callback.onCallback(null)
    }


}
