/*
 * Runs a POI search through HelloMapRouter.searchPoiWithTracking using the application context, so
 * unlike the activity-based searches it proceeds even when serviceEntity has no activity. Error
 * code 0 yields a map whose "pois" value is a Gson JSON list of FlutterPoiItem objects. A null
 * result or errorInfo answers null silently, and any other code is logged under its own
 * poiDataSource label before answering null.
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
 * @Description 自研POI搜索（电子围栏）
 */
internal suspend fun searchPoiWithFence(
    serviceEntity: ServiceEntity,
    params: HLPoiQueryParams,
    keyWord: String,
    cityCode: String,
) {
    val poiResult =
        HelloMapRouter.searchPoiWithTracking(serviceEntity.applicationContext, params)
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
        // An empty poiItems list still counts as success and sends "pois" as an empty JSON array.
        val resultList = poiResult.poiItems.map { item ->
            FlutterPoiItem.transformPoiList(item)
        }
        serviceEntity.callback.onCallback(
            mapOf<String, String?>(
                "pois" to GsonUtils.toJson(resultList.toList())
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
                put("poiDataSource", "自研POI搜索 ----- 电子围栏")
            },
        )
        serviceEntity.callback.onCallback(null)
    }


}
