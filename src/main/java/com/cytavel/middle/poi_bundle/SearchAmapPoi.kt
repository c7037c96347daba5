/*
 * Runs a POI search through HelloMapRouter with the given query params and, on error code 0, sends
 * a map whose "pois" entry is a Gson JSON list of FlutterPoiItem objects. A missing activity, null
 * result or null errorInfo each answers null without logging. A non-zero code is logged with the
 * keyword, city code and data-source label before answering null.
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
 * @Description 高德poi搜索，成功结果给flutter，失败上报埋点并回调null
 */

internal suspend fun searchAmapPoi(
    serviceEntity: ServiceEntity,
    params: HLPoiQueryParams,
    keyWord: String,
    cityCode: String,

) {
    val context = serviceEntity.activity
    if (null == context) {
        serviceEntity.callback.onCallback(null)
        return
    }

    // The search uses params alone; keyWord and cityCode only feed the error log below.
    val poiResult =
        HelloMapRouter.searchPoi(context, params)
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
        serviceEntity.callback.onCallback(mapOf<String, String?>("pois" to GsonUtils.toJson(resultList.toList())))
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
                put("poiDataSource", "高德")
            },
        )
        serviceEntity.callback.onCallback(null)
    }
}
