/*
 * Turns each typed request into a suspended call to the LBS map service and returns the wrapped
 * HiResponse. The object holds no state: every method fetches the service from HLMapNetClient at
 * call time, invokes the service method matching its request type, and awaits the result through
 * awaitHiResponse with the same fixed flag set. The optional callback is passed straight through.
 * Because each method suspends, callers must invoke these from a coroutine or another suspend
 * function.
 */
package com.cytavel.map.model.net.repo

import com.cytavel.map.model.blacklist.BlackListEntity
import com.cytavel.map.model.drivepoint.DrivePointEntity
import com.cytavel.map.model.geo.GeoCodeEntity
import com.cytavel.map.model.net.HLMapNetClient
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLGeoCodeRequest
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.api.HLPredictDestRequest
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.api.HLRideRouteRequest
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest
import com.cytavel.map.model.net.api.HLTrackByIdRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.net.api.HLWeatherQueryRequest
import com.cytavel.map.model.poi.PoiSearchEntity
import com.cytavel.map.model.predictdest.PredictDestEntity
import com.cytavel.map.model.recommend.SmartRecommendEntity
import com.cytavel.map.model.regeo.ReGeoCodeEntity
import com.cytavel.map.model.route.DriveRouteByIdEntity
import com.cytavel.map.model.route.DriveRouteEntity
import com.cytavel.map.model.route.RideRouteEntity
import com.cytavel.map.model.route.WalkRouteEntity
import com.cytavel.map.model.track.DriverTrackEntity
import com.cytavel.map.model.track.HLTrackByDriOrderIdEntity
import com.cytavel.map.model.track.HLTrackByIdEntity
import com.cytavel.map.model.weather.WeatherQueryEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.awaitHiResponse

/**
 * 描述: 服务层接口
 *
 */
object HLMapLbsRepo {
    /**
     * 查询黑名单
     */
    suspend fun getBlackListResult(request: HLLBSBlackListRequest,
                                   callback: ApiCallback? = null)
            : HiResponse<BlackListEntity>{
        // Blacklist query; the callback, null by default, goes straight to awaitHiResponse
        // alongside the fixed flags false, false, false, true that every method here passes.
        return HLMapNetClient.getLBSMapService()
                .getBlackListResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 获取司乘关联点
     */
    suspend fun getDrivePointResult(request: HLDrivePointRequest,
                                    callback: ApiCallback? = null)
            : HiResponse<DrivePointEntity>{
        // HLDrivePointRequest goes to the service's getDrivePointResult, and the awaited body is
        // typed as DrivePointEntity.
        return HLMapNetClient.getLBSMapService()
                .getDrivePointResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 计算司乘路径
     */
    suspend fun getDriveRoute(request: HLDriveRouteRequest,
                              callback: ApiCallback? = null)
            : HiResponse<DriveRouteEntity>{
        // Route calculation with HLDriveRouteRequest yields DriveRouteEntity; it is separate from
        // getDriveRouteById, which takes a different request and entity type.
        return HLMapNetClient.getLBSMapService()
                .getDriveRoute(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 获取驾车规划路径
     */
    suspend fun getDriveRouteById(request: HLDriveRouteByIdRequest,
                                  callback: ApiCallback? = null)
            : HiResponse<DriveRouteByIdEntity>{
        // Id-based drive route fetch; the service is looked up anew on this call rather than
        // cached in the object.
        return HLMapNetClient.getLBSMapService()
                .getDriveRouteById(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 获取临时轨迹
     */
    suspend fun getDriverTrackResult(request: HLDriverTrackRequest,
                                     callback: ApiCallback? = null)
            : HiResponse<DriverTrackEntity>{
        // Temporary track via HLDriverTrackRequest; compare getTrackByIdResult below, which also
        // queries a temporary track but with a different request and entity type.
        return HLMapNetClient.getLBSMapService()
                .getDriverTrackResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 地理编码
     */
    suspend fun getGeoCodeResult(request: HLGeoCodeRequest,
                                 callback: ApiCallback? = null)
            : HiResponse<GeoCodeEntity>{
        // Forward geocoding; the paired reverse lookup is getReGeoCodeResult, which uses its own
        // request and entity types.
        return HLMapNetClient.getLBSMapService()
                .getGeoCodeResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 获取关键字搜索 通过围栏列表
     */
    suspend fun getGeofenceSearchResult(request: HLPoiSearchRequest,
                                        callback: ApiCallback? = null)
            : HiResponse<PoiSearchEntity>{
        // Shares HLPoiSearchRequest and PoiSearchEntity with getPoiSearchResult; the two differ
        // only in the service method called, getGeofenceSearchResult here.
        return HLMapNetClient.getLBSMapService()
                .getGeofenceSearchResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * poi搜索
     */
    suspend fun getPoiSearchResult(request: HLPoiSearchRequest,
                                   callback: ApiCallback? = null)
            : HiResponse<PoiSearchEntity>{
        // Same request and result types as the geofence search, routed instead to the service's
        // getPoiSearchResult.
        return HLMapNetClient.getLBSMapService()
                .getPoiSearchResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 智能预测目的地
     */
    suspend fun getPredictDestinationResult(request: HLPredictDestRequest,
                                            callback: ApiCallback? = null)
            : HiResponse<PredictDestEntity>{
        // Destination prediction; the HiResponse returned is whatever awaitHiResponse produces
        // once the call completes, with no extra handling here.
        return HLMapNetClient.getLBSMapService()
                .getPredictDestinationResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 逆地理编码
     */
    suspend fun getReGeoCodeResult(request: HLReGeoCodeRequest,
                                   callback: ApiCallback? = null)
            : HiResponse<ReGeoCodeEntity>{
        // Reverse geocoding from HLReGeoCodeRequest to ReGeoCodeEntity, using the same await flags
        // as the rest.
        return HLMapNetClient.getLBSMapService()
                .getReGeoCodeResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 骑行路径计算
     */
    suspend fun getRideRoute(request: HLRideRouteRequest,
                             callback: ApiCallback? = null)
            : HiResponse<RideRouteEntity>{
        // Bike route; HLRideRouteRequest already names its method by default, so a fresh request
        // can be passed without setting method.
        return HLMapNetClient.getLBSMapService()
                .getRideRoute(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 获取poi智能搜索结果
     */
    suspend fun getSmartPoiSearchResult(request: HLPoiSmartSearchRequest,
                                        callback: ApiCallback? = null)
            : HiResponse<PoiSearchEntity>{
        // Smart POI search takes its own HLPoiSmartSearchRequest but returns the same
        // PoiSearchEntity as the keyword and geofence searches.
        return HLMapNetClient.getLBSMapService()
                .getSmartPoiSearchResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 获取智能推荐点
     */
    suspend fun getSmartRecommendPointResult(request: HLSmartRecommendRequest,
                                             callback: ApiCallback? = null)
            : HiResponse<SmartRecommendEntity>{
        // Delegates to the service's getSmartRecommendResult; the HLSmartRecommendRequest passed
        // in carries a non-null method preset to recommendedStartPoint.
        return HLMapNetClient.getLBSMapService()
                .getSmartRecommendResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 订单维度的轨迹查询
     */
    suspend fun getTrackByDriOrderIdResult(request: HLTrackByDriOrderIdRequest,
                                           callback: ApiCallback? = null)
            : HiResponse<HLTrackByDriOrderIdEntity>{
        // Order-level track query; the request's method field starts null, so any method value
        // comes from whoever built the request.
        return HLMapNetClient.getLBSMapService()
                .getTrackByDriOrderIdResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 查询临时轨迹
     */
    suspend fun getTrackByIdResult(request: HLTrackByIdRequest,
                                   callback: ApiCallback? = null)
            : HiResponse<HLTrackByIdEntity>{
        // Track-by-id query returning HLTrackByIdEntity; like the order query, its request extends
        // no base class and has a null method by default.
        return HLMapNetClient.getLBSMapService()
                .getTrackByIdResult(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 步行路径计算
     */
    suspend fun getWalkRoute(request: HLWalkRouteRequest,
                             callback: ApiCallback? = null)
            : HiResponse<WalkRouteEntity>{
        // Walking route; unlike the bike request, HLWalkRouteRequest leaves method null unless it
        // is assigned before this call.
        return HLMapNetClient.getLBSMapService()
                .getWalkRoute(request).awaitHiResponse(callback, false, false, false, true)
    }

    /**
     * 查询天气
     */
    suspend fun getWeatherQueryResult(request: HLWeatherQueryRequest,
                                      callback: ApiCallback? = null)
            : HiResponse<WeatherQueryEntity>{
        // Weather query; the request arrives with both arguments and the weatherQuery method
        // already fixed at construction.
        return HLMapNetClient.getLBSMapService()
                .getWeatherQueryResult(request).awaitHiResponse(callback, false, false, false, true)
    }
}
