package com.cytavel.middle.poi_bundle.manager.model.repo

import com.cytavel.middle.poi_bundle.manager.model.PoiNetClient
import com.cytavel.middle.poi_bundle.manager.model.api.DriveRouteEntity
import com.cytavel.middle.poi_bundle.manager.model.api.GetDriveRouteRequest
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchEntity
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchRequest
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeEntity
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.HiCallback
import com.cytavel.networking.http.core.awaitHiResponse

/**
 * Suspend wrappers over PoiNetClient.LBSMapService. Each one forwards the request unchanged and
 * awaits it with its error flag set. The optional callback is passed straight through.
 */
object LBSMapRepo {

    /**
     * 驾车路径规划
     */
    suspend fun getDriveRoute(
        request: GetDriveRouteRequest,
        callback: HiCallback? = null
    ): HiResponse<DriveRouteEntity> =
        PoiNetClient.LBSMapService.getDriveRoute(request).awaitHiResponse(callback, true)


    /**
     * 获取输入提示
     */
    suspend fun getPoiSearchResult(
        request: PoiSearchRequest,
        callback: HiCallback? = null
    ): HiResponse<PoiSearchEntity> =
        PoiNetClient.LBSMapService.getPoiSearchResult(request).awaitHiResponse(callback, true)


    /**
     * 逆地理编码
     */
    suspend fun getRegeoCodeResult(
        request: RegeoCodeRequest,
        callback: HiCallback? = null
    ): HiResponse<RegeoCodeEntity> =
        PoiNetClient.LBSMapService.getRegeoCodeResult(request).awaitHiResponse(callback, true)
}
